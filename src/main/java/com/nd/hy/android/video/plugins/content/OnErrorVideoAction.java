/*
 * Adapts an RxJava callback to the content loading plugin by casting each emitted item to Video
 * and passing it to one of the plugin's handler methods.
 */
package com.nd.hy.android.video.plugins.content;

import com.nd.hy.android.video.core.model.Video;

import rx.functions.Action1;

final class OnErrorVideoAction implements Action1 {
    private final OnContentLoadingPlugin plugin;

    private OnErrorVideoAction(OnContentLoadingPlugin plugin) {
        this.plugin = plugin;
    }

    public static Action1 create(OnContentLoadingPlugin plugin) {
        return new OnErrorVideoAction(plugin);
    }

    @Override
    public void call(Object select_result) {
        plugin._lambda$onError$44((Video) select_result);
    }
}
