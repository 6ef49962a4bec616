/*
 * Defers one hub call: create() captures a plugin and an index, and run() forwards them unchanged
 * to VideoPluginHub.onPlayListNotifyChanged each time it is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

final class PluginIndexTask implements Runnable {

    private final VideoPlugin plugin;
    private final int         index;

    private PluginIndexTask(VideoPlugin plugin, int index) {
        this.plugin = plugin;
		this.index = index;
    }

    public static Runnable create(VideoPlugin plugin, int index) {
        return new PluginIndexTask(plugin, index);
    }

    @Override
    public void run() {
        VideoPluginHub.onPlayListNotifyChanged(plugin, index);
    }
}
