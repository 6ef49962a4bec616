/*
 * Process-wide singleton registry mapping app ids to their PluginWrapper; every access is
 * synchronized on the instance.
 */
package com.nd.hy.android.plugin.frame.core;

import com.nd.hy.android.plugin.frame.PluginWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内所有插件应用，按应用标识登记
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    private final Map<String, PluginWrapper> wrappers = new HashMap<String, PluginWrapper>();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String appId, PluginWrapper wrapper) {
        // Registering the same id again replaces the earlier wrapper.
        wrappers.put(appId, wrapper);
    }

    public synchronized void unregister(String appId, PluginWrapper wrapper) {
        // Removes only if the id still maps to this exact wrapper, so a stale unregister cannot
        // drop a newer registration.
        if (wrappers.get(appId) == wrapper) {
            wrappers.remove(appId);
        }
    }

    /**
     * 标识对应的插件应用，没有时返回 null
     */
    public synchronized PluginWrapper getPlugin(String appId) {
        return wrappers.get(appId);
    }
}
