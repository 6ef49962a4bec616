/*
 * Wraps pickFirstVideo as an RxJava Func1 for selectVideo, mapping the emitted map to its first
 * playable video or null.
 */
package com.nd.hy.android.video.strategy;

import java.util.Map;

final class SelectQualityMapFunc implements rx.functions.Func1 {
    private final VideoSourceSelector selector;
    private final Map qualityMap;

    private SelectQualityMapFunc(VideoSourceSelector currentSelector, Map m) {
        selector = currentSelector;
        qualityMap = m;
    }

    public static rx.functions.Func1 create(VideoSourceSelector currentSelector, Map m) {
        return new SelectQualityMapFunc(currentSelector, m);
    }

    /**
     * Both the captured map and the emitted one are passed, but pickFirstVideo reads only the
     * first; in selectVideo they are the same map.
     */
    public Object call(Object x) {
        return selector.pickFirstVideo(qualityMap, (Map) x);
    }
}
