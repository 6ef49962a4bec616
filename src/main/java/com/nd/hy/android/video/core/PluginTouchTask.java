/*
 * Defers one hub call: create() captures a plugin and an Android MotionEvent, and run() passes
 * that event to VideoPluginHub.onTouched, whereas PluginMotionTask calls onMotionEvent instead.
 */
package com.nd.hy.android.video.core;

import android.view.MotionEvent;

import com.nd.hy.android.video.VideoPlugin;

final class PluginTouchTask implements Runnable {

    private final VideoPlugin plugin;
    private final MotionEvent     event;

    private PluginTouchTask(VideoPlugin plugin, MotionEvent event) {
        this.plugin = plugin;
        this.event = event;
    }

    public static Runnable create(VideoPlugin plugin, MotionEvent event) {
        return new PluginTouchTask(plugin, event);
    }

    @Override
    public void run() {
        VideoPluginHub.onTouched(plugin, event);
    }
}
