/*
 * Reads the application's display label through the PackageManager for the context's
 * ApplicationInfo and converts it to a String, keeping null as null.
 */
package com.nd.hy.android.commons.util.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用信息
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @return 应用名
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }
}
