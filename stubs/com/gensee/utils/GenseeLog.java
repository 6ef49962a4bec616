package com.gensee.utils;

import android.util.Log;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.utils.GenseeLog): android.util.Log.
 */
public final class GenseeLog {

    private GenseeLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
