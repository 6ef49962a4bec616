/*
 * Wraps VideoSourceSelector.dropVideo as an RxJava Action1 so that selectPlayableByQuality, in
 * doOnNext, removes the current video from the emitted quality map before the remaining videos are
 * selected.
 */
package com.nd.hy.android.video.strategy;

import com.nd.hy.android.video.core.model.Video;

import java.util.Map;

final class DropVideoAction implements rx.functions.Action1 {
    private final VideoSourceSelector selector;
    private final Video video;

    private DropVideoAction(VideoSourceSelector currentSelector, Video currentVideo) {
        selector = currentSelector;
        video = currentVideo;
    }

    public static rx.functions.Action1 create(VideoSourceSelector currentSelector, Video currentVideo) {
        return new DropVideoAction(currentSelector, currentVideo);
    }

    /**
     * Changes the emitted map's list in place; the cast is unchecked, so a non-Map item throws
     * ClassCastException here.
     */
    public void call(Object qualityMap) {
        selector.dropVideo(video, (Map) qualityMap);
    }
}
