/*
 * Holds the error-log upload settings: a client id, an upload URL, an integer upload strategy, and
 * an app key and secret. All of these are set once in the constructor and only read back through
 * getters; the enabled flag is the only value that can change afterwards.
 */
package com.nd.hy.android.error.log.config;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ErrorLogConfig {

    @JsonProperty("clientId")
    private String clientId;

    @JsonProperty("uploadUrl")
    private String uploadUrl;

    @JsonProperty("uploadStrategy")
    private int uploadStrategy;

    private String appKey;

    private String appSecret;

    /**
     * The constructor does not set this, so it stays false until setEnabled is called.
     */
    private boolean enabled;

    public ErrorLogConfig(String clientId, String url, int uploadStrategy, String key, String secret) {
        this.clientId = clientId;
        this.uploadUrl = url;
        this.uploadStrategy = uploadStrategy;
        this.appKey = key;
        this.appSecret = secret;
    }


    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getUploadStrategy() {
        return uploadStrategy;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
