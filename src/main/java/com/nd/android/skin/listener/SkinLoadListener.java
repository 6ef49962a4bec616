/*
 * Receives the start, success and failure of a skin load.
 */
package com.nd.android.skin.listener;

/**
 * 皮肤加载过程的回调：开始、成功、失败
 */
public interface SkinLoadListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
