/*
 * Holds the application context in a static field between init and destroy; init throws a
 * NullPointerException when given a null context.
 */
package com.nd.hy.android.commons.time;

import android.content.Context;

/**
 * 时间管理：随应用初始化与销毁
 */
public final class TimeManager {

    private static Context appContext;

    private TimeManager() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void destroy() {
        appContext = null;
    }
}
