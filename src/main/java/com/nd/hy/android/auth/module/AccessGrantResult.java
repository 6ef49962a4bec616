/*
 * Jackson maps the service's grant response onto this object by the snake_case names in the
 * annotations, and skips unknown fields so that extra server fields don't break parsing. Only the
 * refresh token has a setter, so it is the one value callers can replace after parsing; the others
 * are read-only. A missing expires_in reads as 0 because the field is a primitive long.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 授权结果：令牌、刷新令牌、有效秒数、范围与客户端
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessGrantResult implements Serializable {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("refresh_token")
    private String refreshToken;

    @JsonProperty("expires_in")
    private long expiresIn;

    @JsonProperty("scope")
    private String scope;

    @JsonProperty("client_id")
    private String clientId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getClientId() {
        return clientId;
    }
}
