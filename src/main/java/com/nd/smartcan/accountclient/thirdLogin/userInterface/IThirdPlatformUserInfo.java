package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方平台用户信息类
 */
public interface IThirdPlatformUserInfo {
    /**
     * 获取用户名
     * @return 用户名
     */
    String getUserName();

    /**
     * 获取用户头像url
     * @return 头像url
     */
    String getUserHeadImageUrl();
}
