/*
 * Adapts an RxJava callback to the content loading plugin by casting each emitted item to Video
 * and passing it to a plugin handler.
 */
package com.nd.hy.android.video.plugins.content;

import com.nd.hy.android.video.core.model.Video;

import rx.functions.Action1;

final class OnQualityChangedAction implements Action1 {
    private final OnContentLoadingPlugin plugin;

    private OnQualityChangedAction(OnContentLoadingPlugin plugin) {
        this.plugin = plugin;
    }

    public static Action1 create(OnContentLoadingPlugin plugin) {
        return new OnQualityChangedAction(plugin);
    }

    @Override
    public void call(Object select_result) {
        // Any item that is not a Video throws ClassCastException here.
        plugin._lambda$onVideoQualityChanged$46((Video) select_result);
    }
}
