/*
 * Session kinds, each tied to the matching UCManager.SESSIONTYPE_* integer, so getValue can be
 * passed wherever UCManager expects that constant.
 */
package com.nd.smartcan.accountclient.proxy;

import com.nd.smartcan.accountclient.UCManager;

/**
 * 会话类型（与 UCManager.SESSIONTYPE_* 取值相同）
 */
public enum UCSessionType {
    REGISTER(UCManager.SESSIONTYPE_REGISTER),
    LOGIN(UCManager.SESSIONTYPE_LOGIN),
    RESET_PASSWORD(UCManager.SESSIONTYPE_RESET_PASSWORD);

    private final int mValue;

    UCSessionType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
