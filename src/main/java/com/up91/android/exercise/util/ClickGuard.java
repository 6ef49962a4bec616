/*
 * One static timestamp is shared by every caller, so a fast tap anywhere blocks another within 500
 * ms.
 */
package com.up91.android.exercise.util;

import android.os.SystemClock;

/**
 * 防止连续快速点击。
 */
public class ClickGuard {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * 距上次点击不足 500 毫秒时返回 true
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        // Only accepted clicks move the timestamp: taps at 0, 300 and 600 ms return false, true,
        // false.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
