/*
 * Keeps an app's loaded plugins in insertion order and finds them by id with a linear scan.
 */
package com.nd.hy.android.plugin.frame.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个插件应用已加载的插件，按配置顺序
 */
public class PluginExtensionSet {

    private final List<PluginExtension> extensions = new ArrayList<PluginExtension>();

    public void add(PluginExtension extension) {
        extensions.add(extension);
    }

    public void clear() {
        extensions.clear();
    }

    public List<PluginExtension> getExtensions() {
        // Returns a read-only snapshot, so callers can iterate while plugins are added or cleared.
        return Collections.unmodifiableList(new ArrayList<PluginExtension>(extensions));
    }

    /**
     * 按插件标识查找，没有时返回 null
     */
    public PluginExtension getPlugin(String id) {
        for (PluginExtension extension : extensions) {
            // Plugins without an id are skipped; with duplicate ids the first one added wins.
            if (extension.getId() != null && extension.getId().equals(id)) {
                return extension;
            }
        }
        return null;
    }
}
