/*
 * Keeps the framework options read from settings.properties in a concurrent map, keyed without
 * their prefix. loadGlobalConfig must run before getConfig returns anything. Repeated loads add or
 * overwrite keys but never remove ones that are no longer present.
 */
package com.nd.smartcan.frame.util;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 框架全局选项：settings.properties 中以 "smartcan.option." 开头的键
 */
public final class GlobalOptions {
    private static final String PREFIX = "smartcan.option.";
    private static final Map<String, String> sOptions = new ConcurrentHashMap<String, String>();

    private GlobalOptions() {
    }

    public static void loadGlobalConfig() {
        Properties props = SettingsAsset.load();
        for (String name : props.stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                // Example: smartcan.option.debug = true is stored under the key debug with the
                // value "true", trimmed of surrounding spaces.
                sOptions.put(name.substring(PREFIX.length()), props.getProperty(name).trim());
            }
        }
    }

    public static String getConfig(String key) {
        // A null key returns null instead of reaching ConcurrentHashMap, which rejects null keys.
        return key == null ? null : sOptions.get(key);
    }
}
