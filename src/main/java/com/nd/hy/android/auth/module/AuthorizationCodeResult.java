/*
 * Jackson-bound holder for the single code field of the service's reply; unknown fields are
 * ignored, and code stays null if the reply lacks it.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 授权码（第三方绑定的第一步）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizationCodeResult implements Serializable {

    @JsonProperty("code")
    private String code;

    public String getCode() {
        return code;
    }
}
