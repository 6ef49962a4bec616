/*
 * Callbacks through which a login service drives the login screen: progress indicator, captcha
 * image and the final result.
 */
package com.nd.sdp.android.account.component;

/**
 * 登录界面的回调：加载提示、验证码图片、登录结果
 */
public interface LoginCallback {
    void setLoadingIndicator(boolean active);

    /** 显示验证码图片（URL 或 Base64），null 表示隐藏 */
    void showVerifyImageView(String urlOrBase64);

    void onLoginSecessfully();

    void onLoginFailed(String code, String message);
}
