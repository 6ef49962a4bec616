/*
 * A singleton for the current member that hands each call to an implementation set with
 * setImplement. Each method reads the volatile field once into a local, so the null check and the
 * call always use the same object even if it is swapped at the same time. With nothing set, it
 * reports not logged in and "0" for both the sequence and the id.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.datalayer.interfaces.IMember;

/**
 * 当前登录成员的入口：由账号模块设置实现，未设置时视为未登录（成员标识为 "0"）
 */
public final class MemberWrapper implements IMember {
    private static final MemberWrapper INSTANCE = new MemberWrapper();

    private volatile IMember mImplement;

    private MemberWrapper() {
    }

    public static MemberWrapper instance() {
        return INSTANCE;
    }

    public void setImplement(IMember implement) {
        mImplement = implement;
    }

    @Override
    public boolean isLogin() {
        IMember member = mImplement;
        return member != null && member.isLogin();
    }

    @Override
    public String memberSeq() {
        IMember member = mImplement;
        return member == null ? "0" : member.memberSeq();
    }

    @Override
    public String getId() {
        IMember member = mImplement;
        return member == null ? "0" : member.getId();
    }
}
