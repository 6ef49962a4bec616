package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Sina Weibo SDK's access token (Oauth2AccessToken, ProGuard name b_2), read
 * from the authorisation result Bundle: a() session valid, b() refresh token, c() access token,
 * d() expiry time in milliseconds.
 */
public class b_2 {

    private String accessToken = "";
    private String refreshToken = "";
    private long expiresTime;

    /** Parses access_token, refresh_token and expires_in (seconds from now). */
    public static b_2 a(Bundle values) {
        b_2 token = new b_2();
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

    public boolean a() {
        return !TextUtils.isEmpty(accessToken) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String b() {
        return refreshToken;
    }

    public String c() {
        return accessToken;
    }

    public long d() {
        return expiresTime;
    }
}
