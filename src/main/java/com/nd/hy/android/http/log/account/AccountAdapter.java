/*
 * Implements AccountProvider by forwarding each call to the account and security libraries. Login
 * state comes from LoginState; MAC content comes from SecurityDelegate; token refresh, server time
 * sync and the current refresh token come from UCManager. The user agent is built from the app
 * context, the accept language comes from ClientResourceUtils, and events go to EventBus. The
 * class holds no state, so each call reads the libraries' current values.
 */
package com.nd.hy.android.http.log.account;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.useragent.UserAgent;
import com.nd.hy.android.http.log.support.LoginState;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * 该类封装帐号框架提供者类.
 */
public class AccountAdapter implements AccountProvider {

    @Override
    public boolean isLoggedIn() {
        return LoginState.isUserLoggedIn();
    }

    @Override
    public String calculateMac(int methodCode, String host, String path, boolean withBodyHash) {
        return SecurityDelegate.getInstance().calculateMACContent(methodCode, host, path, withBodyHash);
    }

    @Override
    public boolean refreshToken(String oldRefreshToken) throws AccountException {
        return UCManager.getInstance().refreshToken(oldRefreshToken);
    }

    @Override
    public boolean updateServerTime() throws AccountException {
        return UCManager.getInstance().updateServerTime();
    }

    @Override
    public String getUserAgent() {
        return UserAgent.getUserAgent(AppContextUtils.getContext());
    }

    @Override
    public String getAcceptLanguage() {
        return ClientResourceUtils.getAppMafAcceptLanguage();
    }

    @Override
    public String getRefreshToken() {
        // Chains through the current user and its MAC token without null checks, so a user must be
        // logged in.
        return UCManager.getInstance().getCurrentUser().getMacToken().getRefreshToken();
    }

    @Override
    public void postEvent(String action, Object data) {
        EventBus.post(action, data);
    }

}
