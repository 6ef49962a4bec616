/*
 * Defers one hub call: create() captures a plugin and the continuePlay flag, and each run() hands
 * those same values to VideoPluginHub.onContinuePlay whenever the Runnable is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

final class PluginFlagTask implements Runnable {

    private final VideoPlugin plugin;
    private final boolean     continuePlay;

    private PluginFlagTask(VideoPlugin plugin, boolean continuePlay) {
        this.plugin = plugin;
		this.continuePlay = continuePlay;
    }

    public static Runnable create(VideoPlugin plugin, boolean continuePlay) {
        return new PluginFlagTask(plugin, continuePlay);
    }

    @Override
    public void run() {
        VideoPluginHub.onContinuePlay(plugin, continuePlay);
    }
}
