package com.activeandroid.util;

/**
 * Stand-in for ActiveAndroid com.activeandroid.util.Log: android.util.Log under the tag
 * "ActiveAndroid" unless a tag is given.
 */
public final class Log {

    private static final String TAG = "ActiveAndroid";

    private Log() {
    }

    public static int i(String tag, String msg) {
        // Always logs; ActiveAndroid's Log writes nothing unless logging has been enabled.
        return android.util.Log.i(tag, msg);
    }

    public static int e(String msg, Throwable tr) {
        return android.util.Log.e(TAG, msg, tr);
    }
}
