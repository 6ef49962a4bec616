/*
 * Plain mutable holder for a login or registration outcome; both fields stay null until their
 * setters are called, so callers must check which one was filled.
 */
package com.nd.hy.android.auth.model;

/**
 * 登录或注册的结果：成功时有令牌，失败时有消息
 */
public class AuthResult {

    private String token;

    private String message;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
