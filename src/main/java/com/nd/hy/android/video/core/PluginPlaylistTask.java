/*
 * Defers one hub call: create() captures a plugin and a raw list, and run() hands both to
 * VideoPluginHub.onPlaylistUpdate whenever the Runnable is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

import java.util.List;

final class PluginPlaylistTask implements Runnable {

    private final VideoPlugin plugin;
    private final List        list;

    private PluginPlaylistTask(VideoPlugin plugin, List list) {
        this.plugin = plugin;
		this.list = list;
    }

    public static Runnable create(VideoPlugin plugin, List list) {
        return new PluginPlaylistTask(plugin, list);
    }

    @Override
    public void run() {
        VideoPluginHub.onPlaylistUpdate(plugin, list);
    }
}
