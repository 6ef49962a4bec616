/*
 * A stopwatch keyed by name that uses elapsedRealtime, which keeps counting through deep sleep and
 * ignores wall-clock changes.
 */
package com.nd.hy.android.video.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字计时：start 记下开始时间，end 返回经过的毫秒（没有 start 时为 0）
 */
class CostTimer {

    private static final Map<String, Long> STARTS = new HashMap<String, Long>();

    static synchronized void start(String name) {
        STARTS.put(name, SystemClock.elapsedRealtime());
    }

    static synchronized long end(String name) {
        // remove makes each start good for one end. Calling start twice with one name restarts
        // that clock.
        Long start = STARTS.remove(name);
        return start == null ? 0 : SystemClock.elapsedRealtime() - start;
    }
}
