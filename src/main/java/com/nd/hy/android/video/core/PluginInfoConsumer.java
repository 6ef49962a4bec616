/*
 * RxJava action that applies one fixed VideoState and PlayErrorInfo pair to every VideoPlugin it
 * is called with, via VideoPluginHub.applyStateError; create() builds a new instance for each
 * pair, so the values stay bound to that consumer.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.engine.model.VideoState;

import rx.functions.Action1;

final class PluginInfoConsumer implements Action1<VideoPlugin> {

    private final VideoState    state;
    private final PlayErrorInfo info;

    private PluginInfoConsumer(VideoState state, PlayErrorInfo info) {
        this.state = state;
        this.info = info;
    }

    public static Action1<VideoPlugin> create(VideoState state, PlayErrorInfo info) {
        return new PluginInfoConsumer(state, info);
    }

    @Override
    public void call(VideoPlugin plugin) {
        VideoPluginHub.applyStateError(state, info, plugin);
    }
}
