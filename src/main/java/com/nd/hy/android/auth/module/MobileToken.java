/*
 * Jackson-bound holder for the mobile_token value in the service's reply; unknown fields are
 * ignored, and the value stays null when it is absent.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 手机号验证通过后的凭证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileToken implements Serializable {

    @JsonProperty("mobile_token")
    private String mobileToken;

    public String getMobileToken() {
        return mobileToken;
    }
}
