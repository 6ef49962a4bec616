/*
 * The second map step in ContentPlugin's track-state chain; it turns the Integer track state into
 * the result of TrackStateModel.hasVideoTrack and, being stateless, is shared.
 */
package com.nd.hy.android.video.plugins.entry;

import com.nd.hy.android.video.engine.model.TrackStateModel;

import rx.functions.Func1;

final class TrackStateModelFunc implements Func1 {
    private static final TrackStateModelFunc INSTANCE = new TrackStateModelFunc();

    private TrackStateModelFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object select_result) {
        return TrackStateModel.hasVideoTrack((Integer) select_result);
    }
}
