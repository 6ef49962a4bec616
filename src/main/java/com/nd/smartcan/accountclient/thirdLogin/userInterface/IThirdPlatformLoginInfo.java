/*
 * Read-only view of a sign-in result: user ID, access and refresh tokens, and invalid time.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方登录信息
 */
public interface IThirdPlatformLoginInfo {

    long getInvalidTime();

    String getAccessToken();

    String getUserID();

    String getRefreshToken();
}
