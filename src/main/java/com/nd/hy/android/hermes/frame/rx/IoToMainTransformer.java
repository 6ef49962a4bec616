/*
 * Stateless singleton transformer that sends subscription to the I/O scheduler and delivery to the
 * Android main thread, through ObservableTransformers.
 */
package com.nd.hy.android.hermes.frame.rx;

final class IoToMainTransformer implements rx.Observable.Transformer {
    private static final IoToMainTransformer instance = new IoToMainTransformer();

    private IoToMainTransformer() {
    }

    public static rx.Observable.Transformer getInstance() {
        return instance;
    }

    public Object call(Object upstream) {
        return ObservableTransformers.applyIoToMain(upstream);
    }
}
