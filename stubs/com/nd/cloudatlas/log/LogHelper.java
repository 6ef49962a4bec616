package com.nd.cloudatlas.log;

import android.util.Log;

/**
 * Stand-in for the CloudAtlas analytics SDK's log helper (com.nd.cloudatlas.log.LogHelper),
 * writing to android.util.Log.
 */
public final class LogHelper {

    private static final String TAG = "CloudAtlas";

    private LogHelper() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
