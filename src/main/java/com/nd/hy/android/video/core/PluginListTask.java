/*
 * Defers one hub call: create() captures a plugin and a raw list, and run() passes both to
 * VideoPluginHub.onVideoListUpdate when the Runnable is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

import java.util.List;

final class PluginListTask implements Runnable {

    private final VideoPlugin plugin;
    private final List        list;

    private PluginListTask(VideoPlugin plugin, List list) {
        this.plugin = plugin;
		this.list = list;
    }

    public static Runnable create(VideoPlugin plugin, List list) {
        return new PluginListTask(plugin, list);
    }

    @Override
    public void run() {
        VideoPluginHub.onVideoListUpdate(plugin, list);
    }
}
