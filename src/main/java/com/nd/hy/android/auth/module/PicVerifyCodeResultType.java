/*
 * Captcha type sent in requests; Jackson writes the constant name, Default.
 */
package com.nd.hy.android.auth.module;

/**
 * 图片验证码的类型
 */
public enum PicVerifyCodeResultType {
    Default
}
