/*
 * Stateless singleton transformer that only moves delivery to the Android main thread and leaves
 * the subscribing thread unchanged, through ObservableTransformers.
 */
package com.nd.hy.android.hermes.frame.rx;

final class MainThreadTransformer implements rx.Observable.Transformer {
    private static final MainThreadTransformer instance = new MainThreadTransformer();

    private MainThreadTransformer() {
    }

    public static rx.Observable.Transformer getInstance() {
        return instance;
    }

    public Object call(Object upstream) {
        return ObservableTransformers.applyMainThread(upstream);
    }
}
