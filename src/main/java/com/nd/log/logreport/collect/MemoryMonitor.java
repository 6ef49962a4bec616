/*
 * Reads ActivityManager.MemoryInfo.availMem, which is in bytes, and divides by 1024, truncating;
 * 1,048,575 bytes gives 1023 KB.
 */
package com.nd.log.logreport.collect;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 读取设备的可用内存
 */
public class MemoryMonitor {

    /**
     * @return 可用内存，单位 KB
     */
    public static long readMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem / 1024;
    }
}
