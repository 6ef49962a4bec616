/*
 * Keeps authentication values in one private SharedPreferences file. Each getter returns null when
 * its key was never written, and each setter writes one key. Every write commits with apply, which
 * updates memory at once and writes to disk in the background, so a getter called right afterwards
 * already sees the new value.
 */
package com.nd.hy.android.auth.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hy.android.auth.module.AccessGrantResult;

/**
 * 认证信息的本地保存（SharedPreferences "hy_auth_storage"）：
 * 客户端令牌（access token，客户端授权得到）、用户令牌与刷新令牌（登录得到）、登录的用户名（密码不保存）、
 * 登录和注册所需的图片验证码，以及 AUC 登录后留给 UC 再次登录的验证码。
 */
public class AuthStorage {

    private static final String PREFS_NAME = "hy_auth_storage";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_VERIFY_KEY = "verify_key";
    private static final String KEY_VERIFY_VALUE = "verify_value";
    private static final String KEY_REGISTER_VERIFY_KEY = "register_verify_key";
    private static final String KEY_REGISTER_VERIFY_VALUE = "register_verify_value";
    private static final String KEY_VERIFY_CODE_CACHE = "verify_code_cache";

    private final SharedPreferences prefs;

    public AuthStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存客户端授权的令牌
     */
    public void saveLogin(AccessGrantResult result) {
        // Only the grant's access token is kept here; its refresh token is not stored by this
        // overload.
        prefs.edit().putString(KEY_ACCESS_TOKEN, result.getAccessToken()).apply();
    }

    /**
     * 保存用户登录的令牌，及用户名（为 null 时保留原值）。密码不明文保存：续期用刷新令牌，
     * 给出密码时清掉以前存下的密码
     */
    public void saveLogin(AccessGrantResult result, String username, String password) {
        // The user login puts the grant's access token under the user token key, so the client
        // token saved by the other overload stays as it was.
        SharedPreferences.Editor editor = prefs.edit()
                .putString(KEY_USER_TOKEN, result.getAccessToken())
                .putString(KEY_REFRESH_TOKEN, result.getRefreshToken());
        if (username != null) {
            editor.putString(KEY_USERNAME, username);
        }
        // A non-null password is never written; it only removes any stored password. A null
        // password leaves that key as it was.
        if (password != null) {
            editor.remove(KEY_PASSWORD);
        }
        // All the changes go into one edit and are applied together.
        editor.apply();
    }

    public String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    public String getUserToken() {
        return prefs.getString(KEY_USER_TOKEN, null);
    }

    public String getRefreshToken() {
        return prefs.getString(KEY_REFRESH_TOKEN, null);
    }

    public String getUsername() {
        return prefs.getString(KEY_USERNAME, null);
    }

    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, null);
    }

    public void setVerifyKey(String verifyKey) {
        prefs.edit().putString(KEY_VERIFY_KEY, verifyKey).apply();
    }

    public void setVerifyValue(String verifyValue) {
        prefs.edit().putString(KEY_VERIFY_VALUE, verifyValue).apply();
    }

    /**
     * 登录图片验证码的 key（最近一次取验证码或登录失败时服务端给出），登录时随验证码一起提交
     */
    public String getSessionKey() {
        // Reads the value written by setVerifyKey.
        return prefs.getString(KEY_VERIFY_KEY, null);
    }

    /**
     * 登录图片验证码的图片（Base64），没有要求验证码时为 null
     */
    public String getVerifyImageUrl() {
        // Reads the value written by setVerifyValue.
        return prefs.getString(KEY_VERIFY_VALUE, null);
    }

    /**
     * AUC 登录后留给 UC 再次登录的验证码
     */
    public String getVerifyCodeCache() {
        return prefs.getString(KEY_VERIFY_CODE_CACHE, null);
    }

    public void setVerifyCodeCache(String verifyCode) {
        prefs.edit().putString(KEY_VERIFY_CODE_CACHE, verifyCode).apply();
    }

    /**
     * Register codes have their own keys, so setting them does not overwrite the login code.
     */
    public void setRegisterVerifyKey(String verifyKey) {
        prefs.edit().putString(KEY_REGISTER_VERIFY_KEY, verifyKey).apply();
    }

    public void setRegisterVerifyValue(String verifyValue) {
        prefs.edit().putString(KEY_REGISTER_VERIFY_VALUE, verifyValue).apply();
    }
}
