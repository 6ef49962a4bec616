/*
 * Carries an authentication failure from the service as a checked exception. The numeric code and
 * the detail are fixed at construction. The picture captcha is attached afterwards through the
 * setter when the server asks for one, and stays null otherwise.
 */
package com.nd.hy.android.auth.exception;

import com.nd.hy.android.auth.module.PicVerifyCodeResult;

/**
 * 认证服务返回的错误：错误码、消息、详细说明，需要图片验证码时带有验证码信息
 */
public class AuthLoginException extends HyException {

    private final int code;

    private final String detail;

    private PicVerifyCodeResult picVerifyCodeResult;

    public AuthLoginException(int code, String message, String detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public PicVerifyCodeResult getPicVerifyCodeResult() {
        return picVerifyCodeResult;
    }

    public void setPicVerifyCodeResult(PicVerifyCodeResult picVerifyCodeResult) {
        this.picVerifyCodeResult = picVerifyCodeResult;
    }
}
