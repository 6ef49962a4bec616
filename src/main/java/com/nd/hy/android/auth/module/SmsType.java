/*
 * Enumerates the three purposes for which an SMS verification code can be requested.
 */
package com.nd.hy.android.auth.module;

/**
 * 短信验证码的用途
 */
public enum SmsType {
    REGISTER,
    RESET_PASSWORD,
    BIND_MOBILE
}
