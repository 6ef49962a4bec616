/*
 * Measures elapsed milliseconds with SystemClock.elapsedRealtime, which keeps counting through
 * deep sleep and ignores wall-clock changes. Creating the stopwatch starts the first lap, and each
 * lap logs its duration and starts the next one.
 */
package com.nd.hy.android.commons.util.time;

import android.os.SystemClock;
import android.util.Log;

/**
 * 计时器
 */
public class StopWatch {

    private static final String TAG = "StopWatch";

    private long lastLap;

    public StopWatch() {
        lastLap = SystemClock.elapsedRealtime();
    }

    /**
     * 执行 runnable 并返回耗时（毫秒）
     */
    public static long measure(Runnable runnable) {
        // measure is static and independent of any instance's laps; if the runnable throws, the
        // exception propagates and no time is returned.
        long start = SystemClock.elapsedRealtime();
        runnable.run();
        return SystemClock.elapsedRealtime() - start;
    }

    /**
     * 记录并输出自上次计次以来的耗时（毫秒）
     */
    public long lap(String label) {
        long now = SystemClock.elapsedRealtime();
        long duration = now - lastLap;
        lastLap = now;
        Log.d(TAG, label + " cost time(ms): " + duration);
        return duration;
    }
}
