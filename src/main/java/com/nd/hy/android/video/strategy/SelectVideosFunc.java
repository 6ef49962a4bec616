/*
 * Wraps selectVideos as an RxJava Func1 for selectPlayableByQuality, turning the emitted quality
 * map, after the current video was dropped, into the list of candidates to play next.
 */
package com.nd.hy.android.video.strategy;

import java.util.Map;

final class SelectVideosFunc implements rx.functions.Func1 {
    private final VideoSourceSelector selector;

    private SelectVideosFunc(VideoSourceSelector currentSelector) {
        selector = currentSelector;
    }

    public static rx.functions.Func1 create(VideoSourceSelector currentSelector) {
        return new SelectVideosFunc(currentSelector);
    }

    public Object call(Object qualityMap) {
        return selector.selectVideos((Map) qualityMap);
    }
}
