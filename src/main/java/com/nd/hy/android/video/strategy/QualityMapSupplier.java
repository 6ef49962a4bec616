package com.nd.hy.android.video.strategy;

import java.util.Map;

/**
 * Holds the map and passes it to VideoSourceSelector.justQualityMap when called.
 */
final class QualityMapSupplier implements rx.b.f {
    private final Map map;

    private QualityMapSupplier(Map m) {
        map = m;
    }

    public static rx.b.f create(Map m) {
        return new QualityMapSupplier(m);
    }

    public Object call() {
        return VideoSourceSelector.justQualityMap(map);
    }
}
