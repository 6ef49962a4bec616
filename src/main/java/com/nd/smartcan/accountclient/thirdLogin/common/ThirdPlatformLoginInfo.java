/*
 * Serializable, read-only view of a third-party login result through IThirdPlatformLoginInfo; the
 * private constructor leaves LoginInfoBuilder as the only way to create one.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;

import java.io.Serializable;

/**
 * 第三方平台的登录信息（用户 ID、令牌、过期时间）
 */
public class ThirdPlatformLoginInfo implements IThirdPlatformLoginInfo, Serializable {
    private static final long serialVersionUID = 1L;

    private long mInvalidTime;
    private String mAccessToken;
    private String mUserID;
    private String mRefreshToken;

    private ThirdPlatformLoginInfo() {
    }

    @Override
    public long getInvalidTime() {
        return mInvalidTime;
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String getUserID() {
        return mUserID;
    }

    @Override
    public String getRefreshToken() {
        return mRefreshToken;
    }

    public static class LoginInfoBuilder {
        /**
         * One instance is built up front and build() returns it every time, so later setter calls
         * change an object already returned.
         */
        private final ThirdPlatformLoginInfo mInfo = new ThirdPlatformLoginInfo();

        public LoginInfoBuilder setUserID(String userID) {
            mInfo.mUserID = userID;
            return this;
        }

        public LoginInfoBuilder setAccessToken(String accessToken) {
            mInfo.mAccessToken = accessToken;
            return this;
        }

        /**
         * Only user ID and access token can be set, so mInvalidTime stays 0 and mRefreshToken
         * stays null on every built instance.
         */
        public ThirdPlatformLoginInfo build() {
            return mInfo;
        }
    }
}
