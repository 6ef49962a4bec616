/*
 * Func0 for Observable.defer in selectPlayableByQuality: each subscription builds a new Observable
 * that emits the captured quality map through justQualityMap.
 */
package com.nd.hy.android.video.strategy;

import java.util.Map;

final class QualityMapSupplier implements rx.functions.Func0 {
    private final Map map;

    private QualityMapSupplier(Map m) {
        map = m;
    }

    public static rx.functions.Func0 create(Map m) {
        return new QualityMapSupplier(m);
    }

    public Object call() {
        return VideoSourceSelector.justQualityMap(map);
    }
}
