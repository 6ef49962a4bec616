package com.nd.hy.android.hermes.assist.listener;

/**
 * 广告点击回调
 */
public interface AdClickListener {

    /**
     * 网页广告被点击（已打开网页）
     */
    void onWebAdClick();
}
