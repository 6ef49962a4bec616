/*
 * Defers one hub call: create() captures a plugin and a long time, and run() forwards them to
 * VideoPluginHub.onPlayTimeChanged each time the Runnable is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

final class PluginTimeTask implements Runnable {

    private final VideoPlugin plugin;
    private final long        time;

    private PluginTimeTask(VideoPlugin plugin, long time) {
        this.plugin = plugin;
		this.time = time;
    }

    public static Runnable create(VideoPlugin plugin, long time) {
        return new PluginTimeTask(plugin, time);
    }

    @Override
    public void run() {
        VideoPluginHub.onPlayTimeChanged(plugin, time);
    }
}
