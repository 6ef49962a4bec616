/*
 * Returns the milliseconds between two JSON time strings parsed by DateTimeUtils, or 0 when the
 * end is not after the start.
 */
package com.up91.android.exercise.view.exercise;

import com.nd.hy.android.hermes.assist.util.DateTimeUtils;

public class DurationUtil {

    public static long getDuration(String startTime, String endTime) {
        long start = DateTimeUtils.parseJsonMillis(startTime);
        long end = DateTimeUtils.parseJsonMillis(endTime);
        if (end > start) {
            return end - start;
        }
        return 0;
    }

}
