package com.tumblr.remember;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tumblr Remember (com.tumblr.remember.Remember): a key-value store kept in the
 * SharedPreferences file named at init.
 */
public final class Remember {

    private static SharedPreferences sPrefs;

    private Remember() {
    }

    public static synchronized void init(Context context, String sharedPrefsName) {
        sPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences prefs() {
        if (sPrefs == null) {
            throw new IllegalStateException("Remember is not initialized");
        }
        return sPrefs;
    }

    /**
     * Goes straight to the preferences; the real Remember serves a memory cache and saves
     * asynchronously.
     */
    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int fallback) {
        return prefs().getInt(key, fallback);
    }
}
