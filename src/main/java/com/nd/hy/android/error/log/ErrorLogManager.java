/*
 * Lazily creates one shared manager that holds the upload configuration. setConfig builds the
 * config from the key, secret, upload strategy, client id and upload URL, and getConfig returns
 * it; it stays null until setConfig is called.
 */
package com.nd.hy.android.error.log;

import com.nd.hy.android.error.log.config.ErrorLogConfig;

public class ErrorLogManager {

    private static ErrorLogManager instance;

    private ErrorLogConfig config;

    public static ErrorLogManager getInstance() {
        if (instance == null) {
            instance = new ErrorLogManager();
        }
        return instance;
    }

    private ErrorLogManager() {
    }

    public void setConfig(String appKey,
                          String appSecret,
                          int uploadStrategy,
                          String clientId,
                          String uploadUrl) {
        // Each call replaces the previous config outright.
        config = new ErrorLogConfig(clientId, uploadUrl, uploadStrategy, appKey, appSecret);
    }

    public ErrorLogConfig getConfig() {
        return config;
    }
}
