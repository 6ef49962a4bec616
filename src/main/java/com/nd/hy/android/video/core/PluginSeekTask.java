/*
 * Defers one hub call: create() captures a plugin, a Video and a long time, and run() passes all
 * three unchanged to VideoPluginHub.onVideoSeek each time the Runnable is executed.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.model.Video;

final class PluginSeekTask implements Runnable {

    private final VideoPlugin plugin;
    private final Video       video;
    private final long        time;

    private PluginSeekTask(VideoPlugin plugin, Video video, long time) {
        this.plugin = plugin;
		this.video = video;
		this.time = time;
    }

    public static Runnable create(VideoPlugin plugin, Video video, long time) {
        return new PluginSeekTask(plugin, video, time);
    }

    @Override
    public void run() {
        VideoPluginHub.onVideoSeek(plugin, video, time);
    }
}
