/*
 * Sends the logging framework's own warnings and errors to logcat, always under the same fixed
 * tag.
 */
package com.nd.hy.android.logger.core.internal;

import android.util.Log;

/**
 * 日志框架自身的输出（到 logcat）
 */
public final class InternalLogger {

    private static final String TAG = "HyLogger";

    private InternalLogger() {
    }

    public static void warn(String message) {
        // String.valueOf makes a null message print as the text null instead of failing.
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
