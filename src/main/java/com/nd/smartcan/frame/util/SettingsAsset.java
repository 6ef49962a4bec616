/*
 * Loads settings.properties from the app's assets into a fresh Properties on every call, using the
 * Context from AppContextUtils. It never throws. With no context, or with a missing or unreadable
 * file, it returns whatever was read, possibly nothing, and logs a warning on IO failure.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取应用 assets 中的 settings.properties（各服务地址的设置）
 */
public final class SettingsAsset {
    private static final String TAG = "SettingsAsset";
    private static final String FILE = "settings.properties";

    private SettingsAsset() {
    }

    public static Properties load() {
        Properties props = new Properties();
        Context context = AppContextUtils.getContext();
        // Before AppContextUtils.init runs there is no context, so callers get empty properties.
        if (context == null) {
            return props;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE);
            props.load(in);
        } catch (IOException e) {
            // Properties read before a failure stay in the result, so a partly read file gives a
            // partial set.
            Logger.w(TAG, "load " + FILE + ": " + e.getMessage());
        } finally {
            // The stream is closed even after a read error, and a failure while closing is ignored
            // because the data is already loaded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return props;
    }
}
