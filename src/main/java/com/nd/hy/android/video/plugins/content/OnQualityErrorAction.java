/*
 * Builds an RxJava callback that passes a position, fixed when the action is created, together
 * with each emitted Video to a content loading plugin handler.
 */
package com.nd.hy.android.video.plugins.content;

import com.nd.hy.android.video.core.model.Video;

import rx.functions.Action1;

final class OnQualityErrorAction implements Action1 {
    private final OnContentLoadingPlugin plugin;
    /**
     * Set once in the constructor, so every call passes the same value.
     */
    private final int position;

    private OnQualityErrorAction(OnContentLoadingPlugin plugin, int position) {
        this.plugin = plugin;
        this.position = position;
    }

    public static Action1 create(OnContentLoadingPlugin plugin, int position) {
        return new OnQualityErrorAction(plugin, position);
    }

    @Override
    public void call(Object select_result) {
        plugin._lambda$onError$45(position, (Video) select_result);
    }
}
