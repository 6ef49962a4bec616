/*
 * Operation flags that tell a login (1) apart from a logout (2).
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

public final class ThirdPlatformOperateFlag {
    private ThirdPlatformOperateFlag() {
    }

    /**
     * 登录操作
     */
    public static final int FLAG_LOGIN  = 1;

    /**
     * 登出操作
     */
    public static final int FLAG_LOGOUT = 2;
}
