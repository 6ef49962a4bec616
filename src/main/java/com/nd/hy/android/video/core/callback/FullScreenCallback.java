package com.nd.hy.android.video.core.callback;

/**
 * 全屏监听接口
 */
public interface FullScreenCallback {

    /**
     * 全屏状态发生改变前
     * @param beFullScreen 是否进入全屏
     */
    void onBeforeFullScreen(boolean beFullScreen);
}
