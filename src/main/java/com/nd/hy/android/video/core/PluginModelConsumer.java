/*
 * RxJava action that applies one captured PlayErrorInfo to every VideoPlugin it is called with,
 * through VideoPluginHub.applyError; create() returns a fresh instance for each error value.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;

import rx.functions.Action1;

final class PluginModelConsumer implements Action1<VideoPlugin> {

    private final PlayErrorInfo info;

    private PluginModelConsumer(PlayErrorInfo info) {
        this.info = info;
    }

    public static Action1<VideoPlugin> create(PlayErrorInfo info) {
        return new PluginModelConsumer(info);
    }

    @Override
    public void call(VideoPlugin plugin) {
        VideoPluginHub.applyError(info, plugin);
    }
}
