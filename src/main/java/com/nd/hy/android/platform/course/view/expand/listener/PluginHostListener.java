/*
 * Lets plugins set and read the study screen's full-screen state.
 */
package com.nd.hy.android.platform.course.view.expand.listener;

/**
 * 学习界面的全屏状态
 */
public interface PluginHostListener {
    void setFullScreen(boolean flag);

    boolean isFullScreen();
}
