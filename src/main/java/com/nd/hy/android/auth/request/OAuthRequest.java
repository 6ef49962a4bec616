/*
 * Mutable parameter bag for a call to the authentication service: the caller sets only the fields
 * that a given grant needs. Under NON_DEFAULT, Jackson leaves out any field still at its default
 * value (null for the strings and the enum, 0 for the ints). This lets one class serve the
 * password, refresh-token, third-party and captcha flows. The getters and setters are plain field
 * access with no validation.
 */
package com.nd.hy.android.auth.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.auth.module.PicVerifyCodeResultType;

/**
 * 认证请求（OAuth 授权参数），以 JSON 发给认证服务；未设的参数不发送
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class OAuthRequest {

    /**
     * Every field carries an explicit JSON name, so renaming a Java field does not change the key
     * on the wire.
     */
    @JsonProperty("grant_type")
    private String grantType;

    @JsonProperty("response_type")
    private String responseType;

    /**
     * The int fields cannot be null, so 0 is their unset value: setting device_type to 0 cannot be
     * told apart from not setting it, and the key is omitted.
     */
    @JsonProperty("device_type")
    private int deviceType;

    @JsonProperty("terminal_type")
    private int terminalType;

    @JsonProperty("username")
    private String username;

    @JsonProperty("password")
    private String password;

    @JsonProperty("platform")
    private int platform;

    /**
     * app_id is an int while client_id is a string; both are omitted at their defaults, 0 and null
     * respectively.
     */
    @JsonProperty("app_id")
    private int appId;

    @JsonProperty("client_id")
    private String clientId;

    /**
     * These use the same JSON names as the pair in PicVerifyCodeResult.
     */
    @JsonProperty("verify_key")
    private String verifyKey;

    @JsonProperty("verify_value")
    private String verifyValue;

    @JsonProperty("provider")
    private String provider;

    @JsonProperty("sub_provider")
    private String subProvider;

    /**
     * Serialised by Jackson as the enum constant name, and left out while null.
     */
    @JsonProperty("pic_verify_code_type")
    private PicVerifyCodeResultType picVerifyCodeType;

    @JsonProperty("refresh_token")
    private String refreshToken;

    @JsonProperty("open_id")
    private String openId;

    /**
     * captcha_code and captcha_token are separate from the verify_key pair above; each is sent
     * only when set.
     */
    @JsonProperty("captcha_code")
    private String captchaCode;

    @JsonProperty("captcha_token")
    private String captchaToken;

    /**
     * The Java name accessCode maps to the JSON key code, so look for code in the payload, not
     * access_code.
     */
    @JsonProperty("code")
    private String accessCode;

    /**
     * third_party_token sits alongside provider, sub_provider and open_id; all four are null and
     * omitted unless set.
     */
    @JsonProperty("third_party_token")
    private String thirdPartyToken;

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    public String getVerifyValue() {
        return verifyValue;
    }

    public void setVerifyValue(String verifyValue) {
        this.verifyValue = verifyValue;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getSubProvider() {
        return subProvider;
    }

    public void setSubProvider(String subProvider) {
        this.subProvider = subProvider;
    }

    public PicVerifyCodeResultType getPicVerifyCodeType() {
        return picVerifyCodeType;
    }

    public void setPicVerifyCodeType(PicVerifyCodeResultType picVerifyCodeType) {
        this.picVerifyCodeType = picVerifyCodeType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }
}
