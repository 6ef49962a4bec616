/*
 * Mutable bag of per-login network settings; the class only stores values, and whoever applies
 * them decides what the default is.
 */
package com.nd.smartcan.accountclient.model;

/**
 * 登录请求的网络选项：连接超时、读超时（毫秒）、重试次数与重试间隔；不大于 0（重试次数小于 0）时用默认值
 */
public class LoginOptions {
    private int mConnectionTimeout;
    private int mReadTimeout;
    /**
     * Starts at -1, so an unset count already counts as use-default while an explicit 0 is kept as
     * given. The other three fields start at 0, which also means default.
     */
    private int mRetryAttempts = -1;
    private int mRetryDelays;

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    public int getRetryAttempts() {
        return mRetryAttempts;
    }

    public void setRetryAttempts(int retryAttempts) {
        mRetryAttempts = retryAttempts;
    }

    public int getRetryDelays() {
        return mRetryDelays;
    }

    public void setRetryDelays(int retryDelays) {
        mRetryDelays = retryDelays;
    }
}
