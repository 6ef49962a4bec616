/*
 * Gates all app logging behind the static enabled flag, which starts false, so every method here
 * writes nothing until it is true. Messages with an empty tag or text, or with a null object, are
 * dropped. When outputMode is 0, output goes to the Android log with the tag cut to 23 characters.
 * Any other value prints only the text to standard output.
 */
package com.hy.nd.android.video.common.log;

import android.text.TextUtils;
import android.util.Log;

import com.hy.nd.android.video.common.text.TextTruncator;

/**
 * 用于应用内输出内容
 */
public class AppLogger {

    /**
     * 调试模式
     */
    private static boolean enabled = false;
    /**
     * 输出模式
     */
    private static int outputMode = 0;

    public static void logMessage(String tag, String msg) {
        // Both public message paths pass priority 1, which writeLog maps to a debug entry.
        dispatchMessage(1, tag, msg);
    }

    public static void logObject(Object object, String msg) {
        dispatchObject(1, object, msg);
    }

    /**
     * Prints to standard error through printStackTrace instead of the Android log, and ignores
     * outputMode.
     */
    public static void logException(Throwable throwable) {
        if (enabled) {
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }

    private static boolean isValidObject(Object object, String msg) {
        return object != null && !TextUtils.isEmpty(msg);
    }

    private static boolean isValidMessage(String tag, String msg) {
        return !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg);
    }

    private static void dispatchObject(int priority, Object object, String msg) {

        if (enabled) {
            if (isValidObject(object, msg)) {
                if (outputMode == 0) {
                    // The tag is the object's class simple name. An anonymous class has an empty
                    // simple name, so TextTruncator turns the tag into "null".
                    String tag = object.getClass().getSimpleName();
                    writeLog(priority, tag, msg);
                } else {
                    // Standard output gets the message alone; the tag is dropped.
                    printLine(msg);
                }
            }
        }
    }

    private static void dispatchMessage(int priority, String tag, String msg) {

        if (enabled) {
            if (isValidMessage(tag, msg)) {
                if (outputMode == 0) {
                    writeLog(priority, tag, msg);
                } else {
                    printLine(msg);
                }
            }
        }
    }

    /**
     * 输出日志，priority 为 1 时输出 debug，为 2 时输出 error
     */
    private static void writeLog(int priority, String tag, String msg) {

        // Keeps tags within 23 characters, the tag length Android's Log enforces on older API
        // levels.
        tag = TextTruncator.truncate(23, tag);
        // Any priority other than 1 or 2 is silently ignored.
        switch (priority) {
            case 1: {
                Log.d(tag, msg);
                break;
            }
            case 2: {
                Log.e(tag, msg);
                break;
            }
            default: {
                break;
            }
        }
    }

    private static void printLine(String msg) {
        System.out.println(msg);
    }

}
