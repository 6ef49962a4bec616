/*
 * A static registry of URL arguments, kept in a concurrent map and copied into ClientResource on
 * every bind.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.frame.util.SettingsAsset;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局请求参数：URL 中 ${var} 变量的全局绑定（如 UCBaseUrl、ContentBaseUrl），
 * 同时绑定到 ClientResource 的全局参数。
 * loadGlobalConfig 从 settings.properties 中以 "smartcan." 开头的键加载（"smartcan.option." 为选项，除外）
 */
public final class GlobalHttpConfig {
    private static final String PREFIX = "smartcan.";
    private static final String OPTION_PREFIX = "smartcan.option.";
    private static final Map<String, Object> sArguments = new ConcurrentHashMap<String, Object>();

    private GlobalHttpConfig() {
    }

    public static void loadGlobalConfig() {
        Properties props = SettingsAsset.load();
        for (String name : props.stringPropertyNames()) {
            if (name.startsWith(PREFIX) && !name.startsWith(OPTION_PREFIX)) {
                // The prefix is stripped and the value trimmed, e.g. "smartcan.UCBaseUrl" set to "
                // x " binds "UCBaseUrl" to "x". A later load overwrites earlier values for the
                // same key.
                bindArgument(name.substring(PREFIX.length()), props.getProperty(name).trim());
            }
        }
    }

    public static void bindArgument(String key, Object value) {
        // Null keys and null values are ignored, because ConcurrentHashMap rejects null.
        if (key == null || value == null) {
            return;
        }
        sArguments.put(key, value);
        ClientResource.bindGlobalArgument(key, value);
    }

    public static Object getArgument(String key) {
        // Returns null for a null key or an unknown key.
        return key == null ? null : sArguments.get(key);
    }
}
