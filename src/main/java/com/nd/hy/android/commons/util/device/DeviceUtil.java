/*
 * Reads screen facts from a Context's resources: the layout size class, the display size in pixels
 * and the platform's status bar dimension.
 */
package com.nd.hy.android.commons.util.device;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 设备工具
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 屏幕尺寸为 large 或以上时视为平板
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE both pass the >=
        // test, while NORMAL and SMALL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return {宽, 高}（像素）
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * @return 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which gives a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
