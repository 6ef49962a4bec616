/*
 * Stateless singleton transformer that subscribes on a new thread for each subscription and
 * delivers on the Android main thread, through ObservableTransformers.
 */
package com.nd.hy.android.hermes.frame.rx;

final class NewThreadToMainTransformer implements rx.Observable.Transformer {
    private static final NewThreadToMainTransformer instance = new NewThreadToMainTransformer();

    private NewThreadToMainTransformer() {
    }

    public static rx.Observable.Transformer getInstance() {
        return instance;
    }

    public Object call(Object upstream) {
        return ObservableTransformers.applyNewThreadToMain(upstream);
    }
}
