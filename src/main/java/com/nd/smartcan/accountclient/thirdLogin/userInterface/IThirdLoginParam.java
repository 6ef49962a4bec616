/*
 * Carries one login request's settings as readable and writable strings: platform type, app key
 * and secret, redirect URL, scope and extra info. Factories receive it to pick a handler.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方登录相关字段
 */
public interface IThirdLoginParam {

    String getPlatformType();

    void setThirdPlatFormType(String thirdPlatfromType);

    String getAppKey();

    void setAppKey(String appKey);

    String getAppSecret();

    void setAppSecret(String appSecret);

    String getRedirectURL();

    void setRedirectURL(String redirectUrl);

    String getScope();

    void setScope(String scope);

    String getExtraInfo();

    void setExtraInfo(String extraInfo);
}
