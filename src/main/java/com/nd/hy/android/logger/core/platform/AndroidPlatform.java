/*
 * Detects Android by trying to load android.util.Log, and keeps one process-wide Context for code
 * that resolves app paths.
 */
package com.nd.hy.android.logger.core.platform;

import android.content.Context;

/**
 * 运行平台：是否在 Android 上，及日志框架初始化时的应用上下文
 */
public final class AndroidPlatform {

    /**
     * Volatile, so a context set on one thread is seen by the others; it is null until setContext
     * is called.
     */
    private static volatile Context context;

    private AndroidPlatform() {
    }

    public static boolean isAndroid() {
        try {
            Class.forName("android.util.Log");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Prefers the application context and falls back to the given one; a null argument throws.
        AndroidPlatform.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
