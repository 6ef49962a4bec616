/*
 * Static, non-instantiable helper that reads the theme's colorPrimaryDark and applies it to the
 * window's status bar.
 */
package com.nd.sdp.android.common.res.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色工具类
 */
public final class CommonStatusBarUtils {

    private CommonStatusBarUtils() {
    }

    /**
     * 把窗口状态栏设为当前主题的 colorPrimaryDark（5.0 以下不处理；主题没有定义时不改）
     *
     * @param activity 目标界面
     */
    public static void setDefaultWindowStatusBarColor(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.support.v7.appcompat.R.attr.colorPrimaryDark});
        // hasValue is checked separately because getColor falls back to 0; an undefined attribute
        // then leaves the bar untouched rather than setting colour 0.
        boolean hasColor = a.hasValue(0);
        int color = a.getColor(0, 0);
        // The TypedArray is recycled before the early return, so it is released on both paths.
        a.recycle();
        if (!hasColor) {
            return;
        }
        Window window = activity.getWindow();
        // The status bar colour only shows once the translucent flag is cleared and the window
        // draws system bar backgrounds, so both flags are set before setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
