/*
 * Request body for a custom registration, assembled with the nested builder and serialised by
 * Jackson. Because of NON_NULL, any field the builder never set is left out of the JSON rather
 * than sent as null. The class has no setters of its own, so the builder is the only way to fill
 * it.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 自定义注册请求（邮箱注册，可带邀请码）
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomRegisterRequest {

    @JsonProperty("access_token")
    private String token;

    @JsonProperty("username")
    private String username;

    @JsonProperty("email")
    private String email;

    @JsonProperty("password")
    private String password;

    @JsonProperty("mobile")
    private String mobile;

    /**
     * Sent to the server as invite_code even though the Java name is code.
     */
    @JsonProperty("invite_code")
    private String code;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }

    public static class CustomRegisterRequestBuilder {

        /**
         * The builder writes straight into this one instance instead of copying at build time.
         */
        private final CustomRegisterRequest request = new CustomRegisterRequest();

        public CustomRegisterRequestBuilder setToken(String token) {
            request.token = token;
            return this;
        }

        public CustomRegisterRequestBuilder setUsername(String username) {
            request.username = username;
            return this;
        }

        public CustomRegisterRequestBuilder setEmail(String email) {
            request.email = email;
            return this;
        }

        public CustomRegisterRequestBuilder setPassword(String password) {
            request.password = password;
            return this;
        }

        public CustomRegisterRequestBuilder setMobile(String mobile) {
            request.mobile = mobile;
            return this;
        }

        public CustomRegisterRequestBuilder setCode(String code) {
            request.code = code;
            return this;
        }

        /**
         * Returns that same instance each time, so calling a setter after build still changes a
         * request that has already been handed out.
         */
        public CustomRegisterRequest build() {
            return request;
        }
    }
}
