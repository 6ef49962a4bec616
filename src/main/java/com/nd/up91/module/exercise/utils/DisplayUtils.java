/*
 * Static helpers built on the context's display metrics: converting dp to pixels, and the screen
 * size in pixels.
 */
package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕大小。
 */
public class DisplayUtils {

    /**
     * dp 转为像素（四舍五入）
     */
    public static int toPixels(Context context, float dp) {
        // Adding 0.5 before truncating rounds the result. For example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so the result is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽高（像素）
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 holds the width and index 1 holds the height.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
