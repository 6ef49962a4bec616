/*
 * Defers one hub call: create() captures a plugin and a VideoState, and run() forwards both to
 * VideoPluginHub.onVideoStateChanged each time the Runnable is executed, reusing the state fixed
 * at creation.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.model.VideoState;

final class PluginStateTask implements Runnable {

    private final VideoPlugin plugin;
    private final VideoState      state;

    private PluginStateTask(VideoPlugin plugin, VideoState state) {
        this.plugin = plugin;
		this.state = state;
    }

    public static Runnable create(VideoPlugin plugin, VideoState state) {
        return new PluginStateTask(plugin, state);
    }

    @Override
    public void run() {
        VideoPluginHub.onVideoStateChanged(plugin, state);
    }
}
