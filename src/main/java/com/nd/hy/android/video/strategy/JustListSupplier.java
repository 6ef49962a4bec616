/*
 * Func0 for Observable.defer: each subscription calls justList, so a fresh Observable emitting the
 * captured list is built at subscribe time.
 */
package com.nd.hy.android.video.strategy;

import java.util.List;

final class JustListSupplier implements rx.functions.Func0 {
    private final List list;

    private JustListSupplier(List l) {
        list = l;
    }

    public static rx.functions.Func0 create(List l) {
        return new JustListSupplier(l);
    }

    public Object call() {
        return VideoSourceSelector.justList(list);
    }
}
