/*
 * Serializable set of third-party login parameters, readable and writable through
 * IThirdLoginParam. The constructor is private, so new instances come only from LoginParamBuilder.
 * The builder sets platform type and app key, and the other fields are set afterwards through the
 * interface setters.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;

import java.io.Serializable;

/**
 * 第三方登录参数
 */
public class ThirdLoginParam implements IThirdLoginParam, Serializable {
    private static final long serialVersionUID = 1L;

    private String mPlatformType;
    private String mAppKey;
    private String mAppSecret;
    private String mRedirectURL;
    private String mScope;
    private String mExtraInfo;

    private ThirdLoginParam() {
    }

    @Override
    public String getPlatformType() {
        return mPlatformType;
    }

    /**
     * Its name differs from the builder's setPlatFormType, but it writes the same field.
     */
    @Override
    public void setThirdPlatFormType(String thirdPlatfromType) {
        mPlatformType = thirdPlatfromType;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public String getAppSecret() {
        return mAppSecret;
    }

    @Override
    public void setAppSecret(String appSecret) {
        mAppSecret = appSecret;
    }

    @Override
    public String getRedirectURL() {
        return mRedirectURL;
    }

    @Override
    public void setRedirectURL(String redirectUrl) {
        mRedirectURL = redirectUrl;
    }

    @Override
    public String getScope() {
        return mScope;
    }

    @Override
    public void setScope(String scope) {
        mScope = scope;
    }

    @Override
    public String getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    public static class LoginParamBuilder {
        /**
         * The builder creates one instance up front and build() returns that same object each
         * time, so setters called after build() change an instance already handed out.
         */
        private final ThirdLoginParam mParam = new ThirdLoginParam();

        public LoginParamBuilder setPlatFormType(String platformType) {
            // Writes the field directly, with the same effect as setThirdPlatFormType.
            mParam.mPlatformType = platformType;
            return this;
        }

        public LoginParamBuilder setAppKey(String appKey) {
            mParam.mAppKey = appKey;
            return this;
        }

        /**
         * Performs no validation; fields never set stay null.
         */
        public ThirdLoginParam build() {
            return mParam;
        }
    }
}
