/*
 * Thin wrapper over a private SharedPreferences file named at construction; it writes one value
 * per call and reads with fixed defaults.
 */
package com.nd.hy.android.hermes.assist.view.helper;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("unused")
public class SharedPreferencesHelper {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putBoolean(String name, boolean value) {
        editor = prefs.edit();
        editor.putBoolean(name, value);
        // commit writes synchronously on the calling thread, and its success result is dropped.
        editor.commit();
    }

    public void putInt(String name, int value) {
        editor = prefs.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public boolean getBoolean(String name) {
        // Missing keys read as false here and as 0 in getInt.
        return prefs.getBoolean(name, false);
    }

    public int getInt(String name) {
        return prefs.getInt(name, 0);
    }

}
