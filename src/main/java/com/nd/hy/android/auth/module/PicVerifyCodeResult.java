/*
 * Picture captcha pair, either parsed from the service by Jackson or filled through the setters:
 * verify_key names the challenge and verify_value holds the image content. This is the object an
 * AuthLoginException carries when a captcha is required.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 图片验证码：key 与图片内容（Base64）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PicVerifyCodeResult implements Serializable {

    @JsonProperty("verify_key")
    private String verifyKey;

    @JsonProperty("verify_value")
    private String verifyValue;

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
}
