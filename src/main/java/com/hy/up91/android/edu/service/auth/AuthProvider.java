/*
 * Keeps the chosen login solution number in shared preferences and performs logout.
 */
package com.hy.up91.android.edu.service.auth;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

/**
 * 登录状态：保存登录方案，退出登录
 */
public enum AuthProvider {

    INSTANCE;

    /**
     * Used both as the preferences file name and as the key inside it.
     */
    private static final String LOGIN_TYPE = "userLoginType";

    /**
     * 保存登录方案序号（LoginSolutionType.ordinal）
     */
    public void setLoginSolutionType(int type) {
        new SharedPreferencesUtil(AppContext.getAppContext(), LOGIN_TYPE).putInt(LOGIN_TYPE, type);
    }

    public int getLoginSolutionType() {
        // Returns 0 when nothing was saved, which is also the value logout writes, so logged-out
        // and never-set look the same.
        return new SharedPreferencesUtil(AppContext.getAppContext(), LOGIN_TYPE).getInt(LOGIN_TYPE, 0);
    }

    /**
     * 退出当前账号，清除登录方案
     */
    public void logout() {
        // The UC account is dropped first; the stored type is then reset and the session is marked
        // as logged out.
        UCManager.getInstance().logoutForce();
        new SharedPreferencesUtil(AppContext.getAppContext(), LOGIN_TYPE).putInt(LOGIN_TYPE, 0);
        AssistSession.getInstance().setLoggedIn(false);
    }
}
