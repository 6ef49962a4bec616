/*
 * Defers one hub call: create() captures a plugin and an Android MotionEvent, and run() passes
 * that same event object to VideoPluginHub.onMotionEvent when executed.
 */
package com.nd.hy.android.video.core;

import android.view.MotionEvent;

import com.nd.hy.android.video.VideoPlugin;

final class PluginMotionTask implements Runnable {

    private final VideoPlugin plugin;
    private final MotionEvent event;

    private PluginMotionTask(VideoPlugin plugin, MotionEvent event) {
        this.plugin = plugin;
		this.event = event;
    }

    public static Runnable create(VideoPlugin plugin, MotionEvent event) {
        return new PluginMotionTask(plugin, event);
    }

    @Override
    public void run() {
        VideoPluginHub.onMotionEvent(plugin, event);
    }
}
