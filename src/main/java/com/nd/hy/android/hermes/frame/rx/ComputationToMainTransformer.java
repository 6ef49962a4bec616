/*
 * Stateless singleton transformer that sends subscription to the computation scheduler and
 * delivery to the Android main thread, through ObservableTransformers.
 */
package com.nd.hy.android.hermes.frame.rx;

final class ComputationToMainTransformer implements rx.Observable.Transformer {
    /**
     * Sole instance, built when the class loads.
     */
    private static final ComputationToMainTransformer instance = new ComputationToMainTransformer();

    private ComputationToMainTransformer() {
    }

    public static rx.Observable.Transformer getInstance() {
        return instance;
    }

    public Object call(Object upstream) {
        return ObservableTransformers.applyComputationToMain(upstream);
    }
}
