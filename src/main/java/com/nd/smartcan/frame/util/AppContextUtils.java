/*
 * Process-wide holder for the application Context and the framework start time. Both are written
 * at startup and read from anywhere, and both fields are volatile so other threads see the latest
 * values.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;

/**
 * 框架持有的应用 Context，由 AppDelegate 在启动时设置
 */
public final class AppContextUtils {
    private static volatile Context sContext;
    private static volatile long sMafInitMilTime;

    private AppContextUtils() {
    }

    public static void init(Context context) {
        // Prefers the application Context so no Activity is held statically, falls back to the
        // given context when it has none, and a null argument clears the holder.
        sContext = context == null ? null : context.getApplicationContext() == null ? context
                : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /** 框架初始化开始的时间（毫秒） */
    public static void setMafInitMilTime(long time) {
        sMafInitMilTime = time;
    }

    public static long getMafInitMilTime() {
        return sMafInitMilTime;
    }
}
