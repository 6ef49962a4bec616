package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.CurrentUser;

/**
 * <p>Description：登录回调</p>
 */
public interface ILoginCallback {

    /**
     * 登录成功
     * @param currentUser
     *  {@link CurrentUser}
     */
    void onLoginSuccess(CurrentUser currentUser);

    /**
     * 登录失败
     * @param error
     */
    void onLoginFail(String error);

    /**
     * 登出
     */
    void onLogoff();

    /**
     * 登录取消
     */
    void onLoginCancel();
}
