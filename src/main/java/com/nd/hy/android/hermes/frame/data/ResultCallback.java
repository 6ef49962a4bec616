/*
 * Receives one result; CursorLoaderCallbacks passes null when its loader resets.
 */
package com.nd.hy.android.hermes.frame.data;

/**
 * 用于接收数据结果的回调
 */
public interface ResultCallback<T> {

    public void onResult(T result);
}
