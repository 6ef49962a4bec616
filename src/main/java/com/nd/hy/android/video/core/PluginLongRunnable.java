package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

/**
 * 在插件上执行一个带长整型参数的任务
 */
final class PluginLongRunnable implements Runnable {

    /**
     * 插件
     */
    private final VideoPlugin plugin;
    /**
     * 长整型数据
     */
    private final long        time;

    private PluginLongRunnable(VideoPlugin plugin, long time) {
        this.plugin = plugin;
        this.time = time;
    }

    /**
     * Wraps the plugin and one long value so the call can be handed to a Handler or View as a
     * plain Runnable.
     */
    public static Runnable create(VideoPlugin plugin, long time) {
        return new PluginLongRunnable(plugin, time);
    }

    @Override
    public void run() {
        // Forwards the stored plugin and value to VideoPluginHub when the task runs.
        VideoPluginHub.onVideoLengthChanged(plugin, time);
    }
}
