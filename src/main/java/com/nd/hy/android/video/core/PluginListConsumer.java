/*
 * RxJava action that hands one captured list, together with each VideoPlugin it receives, to
 * VideoPluginHub.applyList; the list is a raw List, so no element type is checked here.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.video.VideoPlugin;

import java.util.List;

import rx.functions.Action1;

final class PluginListConsumer implements Action1<VideoPlugin> {

    private final List list;

    private PluginListConsumer(List list) {
        this.list = list;
    }

    public static Action1<VideoPlugin> create(List list) {
        return new PluginListConsumer(list);
    }

    @Override
    public void call(VideoPlugin plugin) {
        VideoPluginHub.applyList(list, plugin);
    }
}
