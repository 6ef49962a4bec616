/*
 * Stateless RxJava action that calls onVideoPlayerStop directly on each VideoPlugin it receives,
 * without going through VideoPluginHub; the single instance from getInstance() is shared.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

import rx.functions.Action1;

final class PluginStopConsumer implements Action1<VideoPlugin> {

    private static final PluginStopConsumer instance = new PluginStopConsumer();

    private PluginStopConsumer() {

    }

    public static Action1<VideoPlugin> getInstance() {
        return instance;
    }

    @Override
    public void call(VideoPlugin plugin) {
        plugin.onVideoPlayerStop();
    }
}
