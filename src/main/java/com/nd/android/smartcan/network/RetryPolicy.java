/*
 * Holds a retry count and a wait time between retries for the network layer. Both setters clamp
 * negative input to zero, so the getters never return a negative value.
 */
package com.nd.android.smartcan.network;

/**
 * 网络层重试策略：连接失败时的最多重试次数与重试间隔
 */
public class RetryPolicy {
    private int mMaxNumRetries;
    private int mRetryWaitTime;

    public int getMaxNumRetries() {
        return mMaxNumRetries;
    }

    public void setMaxNumRetries(int maxNumRetries) {
        mMaxNumRetries = Math.max(0, maxNumRetries);
    }

    public int getRetryWaitTime() {
        return mRetryWaitTime;
    }

    public void setRetryWaitTime(int retryWaitTime) {
        mRetryWaitTime = Math.max(0, retryWaitTime);
    }
}
