/*
 * A user counts as logged in when the account manager has a current user; a NullPointerException
 * during the lookup counts as logged out.
 */
package com.nd.hy.android.http.log.support;

import com.nd.smartcan.accountclient.UCManager;

/**
 * 登录状态工具类.
 */
public class LoginState {

    /**
     * 判断用户是否登录.
     *
     * @return 用户是否登录.
     */
    public static boolean isUserLoggedIn() {
        try {
            return UCManager.getInstance().getCurrentUser() != null;
        }catch (NullPointerException ignore){
            return false;
        }
    }
}
