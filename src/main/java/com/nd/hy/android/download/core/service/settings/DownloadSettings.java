/*
 * Wraps a private SharedPreferences file that holds download switches. Each getter reads its key
 * with a default of false, and each setter writes one key with apply, which saves asynchronously.
 */
package com.nd.hy.android.download.core.service.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 下载设置，存在 SharedPreferences
 */
public class DownloadSettings {
    /**
     * Renaming this file or any key below makes values already saved on a device unreachable.
     */
    private static final String PREFS = "hy_download_settings";
    private static final String KEY_WIFI_ONLY = "wifi_only";
    private static final String KEY_AUTO_RETRY = "auto_retry";
    private static final String KEY_NOTIFICATION = "notification_enabled";
    private static final String KEY_DNS_CACHE = "dns_cache_enabled";

    private final SharedPreferences prefs;

    public DownloadSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isWifiOnly() {
        // Defaults to false, so downloads may use any network until the user turns this on.
        return prefs.getBoolean(KEY_WIFI_ONLY, false);
    }

    public void setWifiOnly(boolean wifiOnly) {
        prefs.edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).apply();
    }

    public void setAutoRetry(boolean autoRetry) {
        prefs.edit().putBoolean(KEY_AUTO_RETRY, autoRetry).apply();
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_NOTIFICATION, enabled).apply();
    }

    public boolean isDnsCacheEnabled() {
        return prefs.getBoolean(KEY_DNS_CACHE, false);
    }
}
