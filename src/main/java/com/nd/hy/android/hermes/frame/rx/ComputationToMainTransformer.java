package com.nd.hy.android.hermes.frame.rx;

/**
 * This class is stateless; its single instance forwards to applyComputationToMain for every
 * caller.
 */
final class ComputationToMainTransformer implements rx.c_2.c_3 {
    private static final ComputationToMainTransformer instance = new ComputationToMainTransformer();

    private ComputationToMainTransformer() {
    }

    public static rx.c_2.c_3 getInstance() {
        return instance;
    }

    public Object call(Object upstream) {
        return ObservableTransformers.applyComputationToMain(upstream);
    }
}
