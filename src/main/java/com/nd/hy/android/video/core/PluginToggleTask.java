/*
 * Defers one hub call: create() captures a plugin and a boolean toggle, and run() forwards them to
 * VideoPluginHub.onLimitRangeToggled each time the Runnable is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

final class PluginToggleTask implements Runnable {

    private final VideoPlugin plugin;
    private final boolean     toggle;

    private PluginToggleTask(VideoPlugin plugin, boolean toggle) {
        this.plugin = plugin;
		this.toggle = toggle;
    }

    public static Runnable create(VideoPlugin plugin, boolean toggle) {
        return new PluginToggleTask(plugin, toggle);
    }

    @Override
    public void run() {
        VideoPluginHub.onLimitRangeToggled(plugin, toggle);
    }
}
