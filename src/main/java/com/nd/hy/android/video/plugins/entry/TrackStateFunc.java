/*
 * The first map step in ContentPlugin's track-state chain. It passes its input on and returns the
 * engine's track state, which is read on the chain's IO thread.
 */
package com.nd.hy.android.video.plugins.entry;

import rx.functions.Func1;

final class TrackStateFunc implements Func1 {
    private final ContentPlugin plugin;

    private TrackStateFunc(ContentPlugin plugin) {
        this.plugin = plugin;
    }

    public static Func1 create(ContentPlugin plugin) {
        return new TrackStateFunc(plugin);
    }

    @Override
    public Object call(Object select_result) {
        return plugin.fetchTrackState(select_result);
    }
}
