/*
 * Defers one hub call: create() captures a plugin and a float rate, and run() forwards them to
 * VideoPluginHub.onVideoPlaySpeedChanged each time it is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

final class PluginRateTask implements Runnable {

    private final VideoPlugin plugin;
    private final float       rate;

    private PluginRateTask(VideoPlugin plugin, float rate) {
        this.plugin = plugin;
		this.rate = rate;
    }

    public static Runnable create(VideoPlugin plugin, float rate) {
        return new PluginRateTask(plugin, rate);
    }

    @Override
    public void run() {
        VideoPluginHub.onVideoPlaySpeedChanged(plugin, rate);
    }
}
