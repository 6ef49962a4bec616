/*
 * Toolbar callbacks; the hub relays each one to every extension that implements this interface.
 */
package com.nd.hy.android.video.core.callback;

/**
 * 播放器工具栏的显示和操作
 */
public interface ToolBarCallback {
    void onToolBarActionStart();

    void onToolBarStateChanged(boolean visible);

    void onToolBarActionEnd();
}
