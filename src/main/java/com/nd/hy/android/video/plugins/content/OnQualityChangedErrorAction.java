/*
 * Adapts an RxJava callback so that each emitted item is cast to Throwable and passed to a
 * matching error handler on the content loading plugin.
 */
package com.nd.hy.android.video.plugins.content;

import rx.functions.Action1;

final class OnQualityChangedErrorAction implements Action1 {
    private final OnContentLoadingPlugin plugin;

    private OnQualityChangedErrorAction(OnContentLoadingPlugin plugin) {
        this.plugin = plugin;
    }

    public static Action1 create(OnContentLoadingPlugin plugin) {
        return new OnQualityChangedErrorAction(plugin);
    }

    @Override
    public void call(Object select_result) {
        plugin._lambda$onVideoQualityChanged$47((Throwable) select_result);
    }
}
