package com.nd.hy.android.video.strategy;

import java.util.List;

/**
 * Holds the list and passes it to VideoSourceSelector.justList when called.
 */
final class JustListSupplier implements rx.b.f {
    private final List list;

    private JustListSupplier(List l) {
        list = l;
    }

    public static rx.b.f create(List l) {
        return new JustListSupplier(l);
    }

    public Object call() {
        return VideoSourceSelector.justList(list);
    }
}
