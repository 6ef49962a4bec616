/*
 * Defers one hub call: create() captures a plugin and a long recordTime, and run() forwards them
 * to VideoPluginHub.onSeekTime each time the Runnable is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

final class PluginLongTask implements Runnable {

    private final VideoPlugin plugin;
    private final long        recordTime;

    private PluginLongTask(VideoPlugin plugin, long recordTime) {
        this.plugin = plugin;
		this.recordTime = recordTime;
    }

    public static Runnable create(VideoPlugin plugin, long recordTime) {
        return new PluginLongTask(plugin, recordTime);
    }

    @Override
    public void run() {
        VideoPluginHub.onSeekTime(plugin, recordTime);
    }
}
