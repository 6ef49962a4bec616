/*
 * Static helper that tells tablets from phones by the screen's size class alone.
 */
package com.nd.hy.android.auth.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备类型：平板（3002）或手机（3001）
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits; LARGE and XLARGE both pass the check, while NORMAL and
        // SMALL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
