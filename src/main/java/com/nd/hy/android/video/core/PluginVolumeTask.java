/*
 * Defers one hub call: create() captures a plugin and a float volume, and run() forwards them to
 * VideoPluginHub.onVolumeChanged each time the Runnable is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

final class PluginVolumeTask implements Runnable {

    private final VideoPlugin plugin;
    private final float       volume;

    private PluginVolumeTask(VideoPlugin plugin, float volume) {
        this.plugin = plugin;
		this.volume = volume;
    }

    public static Runnable create(VideoPlugin plugin, float volume) {
        return new PluginVolumeTask(plugin, volume);
    }

    @Override
    public void run() {
        VideoPluginHub.onVolumeChanged(plugin, volume);
    }
}
