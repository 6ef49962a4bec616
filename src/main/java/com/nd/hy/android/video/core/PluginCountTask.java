/*
 * Defers one hub call: create() captures a plugin and a count, and each run() passes exactly those
 * captured values to VideoPluginHub.onCountChanged.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

final class PluginCountTask implements Runnable {

    private final VideoPlugin plugin;
    private final int         count;

    private PluginCountTask(VideoPlugin plugin, int count) {
        this.plugin = plugin;
		this.count = count;
    }

    public static Runnable create(VideoPlugin plugin, int count) {
        return new PluginCountTask(plugin, count);
    }

    @Override
    public void run() {
        VideoPluginHub.onCountChanged(plugin, count);
    }
}
