/*
 * Writes error-level logcat messages under one tag; optional arguments are either formatted into
 * the message or appended to it.
 */
package com.nd.hy.android.commons.util;

import android.util.Log;

/**
 * 错误日志输出
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    /**
     * @param message 消息，带参数时按 String.format 格式化
     */
    public static void log(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void log(Throwable e, String message) {
        Log.e(TAG, message, e);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    private static String format(String message, Object... args) {
        // Without arguments the message is logged as it is, even if it contains a percent sign; a
        // null message becomes "null".
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        // Formatting is tried only when the message has a percent sign: ("%d items", 3) gives "3
        // items", while ("100%", 3) throws inside String.format and falls through to "100% 3".
        if (message.contains("%")) {
            try {
                return String.format(message, args);
            } catch (RuntimeException ignored) {
                // 不是格式串时按拼接输出
            }
        }
        StringBuilder sb = new StringBuilder(message);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
