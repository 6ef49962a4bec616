/*
 * Holds small helpers for an Activity's window.
 */
package com.nd.hy.android.hermes.assist.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口工具
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * 进入或退出全屏（隐藏状态栏）
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        // Toggles only the fullscreen window flag and leaves all other window flags as they are.
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
