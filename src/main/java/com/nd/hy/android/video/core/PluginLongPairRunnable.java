/*
 * Captures a plugin and a start/end pair so that a VideoPluginHub.onLimitRangeChanged call can be
 * given to anything that accepts a Runnable and run later.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

/**
 * 在插件上执行一个带两个长整型参数的任务
 */
final class PluginLongPairRunnable implements Runnable {

    /**
     * 插件
     */
    private final VideoPlugin plugin;
    /**
     * 长整型数据
     */
    private final long        start;
    private final long        end;

    private PluginLongPairRunnable(VideoPlugin plugin, long start, long end) {
        this.plugin = plugin;
        this.start = start;
        this.end = end;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and it hands the
     * task back as a plain Runnable.
     */
    public static Runnable create(VideoPlugin plugin, long start, long end) {
        return new PluginLongPairRunnable(plugin, start, end);
    }

    @Override
    public void run() {
        // Forwards both stored values to VideoPluginHub in start, end order.
        VideoPluginHub.onLimitRangeChanged(plugin, start, end);
    }
}
