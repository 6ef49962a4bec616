/*
 * Turns a millisecond count into a clock string; the control bar uses it for both the current time
 * and the total length.
 */
package com.nd.hy.android.video.engine.util;

import java.util.Locale;

/**
 * 时长文本
 */
public class TimeFormatUtils {

    /**
     * 毫秒转成 "mm:ss"，满一小时或 alwaysShowHour 时为 "hh:mm:ss"；负数按 0
     */
    public static String formatDuration(long millis, boolean alwaysShowHour) {
        // Negative input counts as 0 and leftover milliseconds are dropped. For example, 3,725,999
        // ms becomes 3725 s, which is 1 h 2 min 5 s and prints as "01:02:05".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0 || alwaysShowHour) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
