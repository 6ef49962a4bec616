/*
 * The final subscriber of ContentPlugin's track-state chain. It gets the Boolean on the main
 * thread and passes it to applyTrackVisibility, which acts only on false.
 */
package com.nd.hy.android.video.plugins.entry;

import rx.functions.Action1;

final class TrackStateVisibilityAction implements Action1 {
    private final ContentPlugin plugin;

    private TrackStateVisibilityAction(ContentPlugin plugin) {
        this.plugin = plugin;
    }

    public static Action1 create(ContentPlugin plugin) {
        return new TrackStateVisibilityAction(plugin);
    }

    @Override
    public void call(Object select_result) {
        plugin.applyTrackVisibility((Boolean) select_result);
    }
}
