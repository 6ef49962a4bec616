/*
 * Jackson model of an image captcha; unknown JSON fields are ignored, and t or img stays null when
 * missing.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 图片验证码：校验时要带回的标识 t 和图片（Base64）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Captcha {
    @JsonProperty("t")
    private String t;
    @JsonProperty("img")
    private String img;

    public String getT() {
        return t;
    }

    public String getImg() {
        return img;
    }
}
