/*
 * Func0 for Observable.defer in selectVideo: each subscription calls justMap, building a fresh
 * Observable that emits the captured map.
 */
package com.nd.hy.android.video.strategy;

import java.util.Map;

final class JustMapSupplier implements rx.functions.Func0 {
    private final Map map;

    private JustMapSupplier(Map m) {
        map = m;
    }

    public static rx.functions.Func0 create(Map m) {
        return new JustMapSupplier(m);
    }

    public Object call() {
        return VideoSourceSelector.justMap(map);
    }
}
