/*
 * Reads API endpoints and other settings from settings.properties, loading the file on the first
 * getSetting call and caching it. The file comes from the app's assets when AppContext is set, and
 * otherwise from the class path. getSetting is synchronized, so the load happens only once across
 * threads.
 */
package com.nd.hy.android.hermes.assist.base;

import android.content.Context;
import android.util.Log;

import com.nd.hy.android.hermes.frame.base.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 接口地址配置：读取 assets/settings.properties（key=value，每行一项）
 */
public final class ApiConfig {

    private static final String SETTINGS_FILE = "settings.properties";

    private static Properties settings;

    /** 课程接口（A），含版本号 v1 */
    public static final String API_ENDPOINT = getSetting("lesson.api_endpoint");

    /** 课程网站接口（N），返回 {"Code","Data","Message"} */
    public static final String NET_ENDPOINT = getSetting("lesson.net_endpoint");

    private ApiConfig() {
    }

    /**
     * @return 配置项的值，没有该项时为 null
     */
    public static synchronized String getSetting(String key) {
        if (settings == null) {
            // 读不到文件时不缓存，应用上下文设置后再读
            settings = load();
            if (settings == null) {
                return null;
            }
        }
        String value = settings.getProperty(key);
        // Trailing spaces are trimmed off values, so "v1 " is returned as "v1".
        return value == null ? null : value.trim();
    }

    private static Properties load() {
        InputStream in = openSettings();
        if (in == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            properties.load(in);
        } catch (IOException e) {
            Log.e("ApiConfig", "cannot read " + SETTINGS_FILE, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // 已读完
            }
        }
        return properties;
    }

    /**
     * 优先从应用的 assets 读取；应用上下文尚未设置时从类路径读取 assets 中的同一文件
     */
    private static InputStream openSettings() {
        Context context = AppContext.getAppContext();
        if (context != null) {
            try {
                // A missing asset throws IOException, which falls through to the class-path
                // lookup.
                return context.getAssets().open(SETTINGS_FILE);
            } catch (IOException ignored) {
                // 再试类路径
            }
        }
        // Tries assets/settings.properties first, then settings.properties at the root of the
        // class path.
        InputStream in = ApiConfig.class.getClassLoader().getResourceAsStream("assets/" + SETTINGS_FILE);
        if (in == null) {
            in = ApiConfig.class.getClassLoader().getResourceAsStream(SETTINGS_FILE);
        }
        return in;
    }
}
