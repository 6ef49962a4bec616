package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Sina Weibo SDK's access token (Oauth2AccessToken), read from the authorisation
 * result Bundle: isSessionValid(), getRefreshToken(), getToken() the access token, getExpiresTime()
 * the expiry time in milliseconds.
 */
public class Oauth2AccessToken {

    private String accessToken = "";
    private String refreshToken = "";
    private long expiresTime;

    /** Parses access_token, refresh_token and expires_in (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.accessToken = values.getString("access_token", "");
            token.refreshToken = values.getString("refresh_token", "");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
                try {
                    token.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
                } catch (NumberFormatException e) {
                    token.expiresTime = 0;
                }
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
