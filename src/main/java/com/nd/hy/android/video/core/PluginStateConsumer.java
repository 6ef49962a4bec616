/*
 * RxJava action that applies one captured VideoState to every VideoPlugin it is called with, via
 * VideoPluginHub.applyState; create() makes a new instance for each state value.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.engine.model.VideoState;

import rx.functions.Action1;

final class PluginStateConsumer implements Action1<VideoPlugin> {

    private final VideoState state;

    private PluginStateConsumer(VideoState state) {
        this.state = state;
    }

    public static Action1<VideoPlugin> create(VideoState state) {
        return new PluginStateConsumer(state);
    }

    @Override
    public void call(VideoPlugin plugin) {
        VideoPluginHub.applyState(state, plugin);
    }
}
