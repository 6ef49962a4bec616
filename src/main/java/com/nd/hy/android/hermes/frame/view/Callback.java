package com.nd.hy.android.hermes.frame.view;

/**
 * 回调接口
 */
public interface Callback<T> {
    /**
     * 回调
     * @param t 参数
     */
    void callback(T t);
}
