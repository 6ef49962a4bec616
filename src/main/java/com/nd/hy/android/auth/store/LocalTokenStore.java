/*
 * Thin wrapper over one private SharedPreferences file, keyed by string. Writes use apply, so
 * reads see the new value at once while the disk write runs in the background. Read a key with the
 * same type it was written with; SharedPreferences throws ClassCastException otherwise.
 */
package com.nd.hy.android.auth.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客户端令牌的本地保存（SharedPreferences "hy_auth_client_token"）
 */
public class LocalTokenStore {

    private static final String PREFS_NAME = "hy_auth_client_token";

    private final SharedPreferences prefs;

    public LocalTokenStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * @return 保存的值，没有时为 0
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
}
