/*
 * Request body for registration, filled only through the nested builder and written to JSON by
 * Jackson. NON_NULL drops every field the builder left unset. agreement is a Boolean, so it too
 * can be omitted; a primitive field would never be null and would always be sent. Every field
 * carries an explicit snake_case JSON name, so renaming a Java field does not change the payload.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 注册请求（用户名或邮箱注册）
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterRequest {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("password")
    private String password;

    @JsonProperty("username")
    private String username;

    @JsonProperty("email")
    private String email;

    /**
     * Serialised by Jackson as the enum constant name; left out while null.
     */
    @JsonProperty("verify_type")
    private PicVerifyCodeResultType verifyType;

    @JsonProperty("agreement")
    private Boolean agreement;

    @JsonProperty("mobile")
    private String mobile;

    @JsonProperty("captcha")
    private String captcha;

    @JsonProperty("nickname")
    private String nickname;

    @JsonProperty("extra1")
    private String extra1;

    @JsonProperty("extra2")
    private String extra2;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public PicVerifyCodeResultType getVerifyType() {
        return verifyType;
    }

    public Boolean getAgreement() {
        return agreement;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getNickname() {
        return nickname;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    /**
     * Fluent builder: each setter returns this so calls chain, and any field that is not set stays
     * null and is omitted from the JSON.
     */
    public static class RegisterRequestBuilder {

        /**
         * All setters write into this single instance; build hands that instance back rather than
         * a copy.
         */
        private final RegisterRequest request = new RegisterRequest();

        public RegisterRequestBuilder setAccessToken(String accessToken) {
            request.accessToken = accessToken;
            return this;
        }

        public RegisterRequestBuilder setPassword(String password) {
            request.password = password;
            return this;
        }

        public RegisterRequestBuilder setUsername(String username) {
            request.username = username;
            return this;
        }

        public RegisterRequestBuilder setEmail(String email) {
            request.email = email;
            return this;
        }

        public RegisterRequestBuilder setVerifyType(PicVerifyCodeResultType verifyType) {
            request.verifyType = verifyType;
            return this;
        }

        public RegisterRequestBuilder setAgreement(Boolean agreement) {
            request.agreement = agreement;
            return this;
        }

        public RegisterRequestBuilder setMobile(String mobile) {
            request.mobile = mobile;
            return this;
        }

        public RegisterRequestBuilder setCaptcha(String captcha) {
            request.captcha = captcha;
            return this;
        }

        public RegisterRequestBuilder setNickname(String nickname) {
            request.nickname = nickname;
            return this;
        }

        public RegisterRequestBuilder setExtra1(String extra1) {
            request.extra1 = extra1;
            return this;
        }

        public RegisterRequestBuilder setExtra2(String extra2) {
            request.extra2 = extra2;
            return this;
        }

        /**
         * Repeated build calls return the same object, so setters used afterwards still change it,
         * and reusing one builder for two requests makes them share state.
         */
        public RegisterRequest build() {
            return request;
        }
    }
}
