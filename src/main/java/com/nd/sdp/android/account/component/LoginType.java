/*
 * Selects the login strategy: UC only, AUC only, or the combined fallback.
 */
package com.nd.sdp.android.account.component;

/**
 * 登录方式：UC 登录、AUC 登录、UC 与 AUC 兼容登录
 */
public enum LoginType {
    UC, AUC, COMPATE
}
