/*
 * Reads display facts. getScreenSize returns the default display's pixel width and height, using
 * Display.getSize on API 13 and later and getWidth/getHeight before that. isTablet works out the
 * diagonal in inches and caches the answer in a static field, so later calls skip the measurement.
 */
package com.nd.up91.module.exercise.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * 0 means not yet measured, 1 means tablet and -1 means not a tablet; it is never reset, so
     * the first activity measured decides for every later call.
     */
    private static int tabletState = 0;

    /**
     * 获取屏幕尺寸
     * Note, this size doesn't take into account the system bar - for that, see getRealMetrics
     * @return  屏幕宽高(像素), [0]为宽, [1]为高
     */
    public static int[] getScreenSize(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final int[] screenSize = new int[2];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenSize[0] = size.x;
            screenSize[1] = size.y;
        } else {
            screenSize[0] = display.getWidth();
            screenSize[1] = display.getHeight();
        }
        return screenSize;
    }

    /**
     * 6英寸以上设备为Tablet
     */
    public static boolean isTablet(Activity activity) {
        if (tabletState == 0) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // 屏幕宽度(像素)
            int width = displaymetrics.widthPixels;
            // 屏幕高度（像素）
            int height = displaymetrics.heightPixels;
            // 屏幕密度（像素比）
            float density = displaymetrics.density;
            double x = Math.pow(width, 2.0D);
            double y = Math.pow(height, 2.0D);
            // The diagonal in pixels divided by 160 times density gives inches, e.g. 1080x1920 at
            // density 3.0: sqrt(1080²+1920²)≈2203, over 480 ≈4.59, so not a tablet; exactly 6.0
            // counts as a tablet.
            double screenInches = Math.sqrt(x + y) / (160 * density);
            if (screenInches < 6.0D) {
                tabletState = -1;
                return false;
            } else {
                tabletState = 1;
                return true;
            }
        } else {
            return tabletState == 1;
        }
    }

}
