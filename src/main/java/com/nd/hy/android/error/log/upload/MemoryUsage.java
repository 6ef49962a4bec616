/*
 * Reads system memory info through ActivityManager and formats available and total memory as whole
 * megabytes.
 */
package com.nd.hy.android.error.log.upload;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存使用情况
 */
public final class MemoryUsage {

    private MemoryUsage() {
    }

    /**
     * @return 可用内存与总内存（MB），如 "512/2048"
     */
    public static String measureMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Shifting right by 20 divides the byte count by 1048576 and drops the remainder.
        return (info.availMem >> 20) + "/" + (info.totalMem >> 20);
    }
}
