package com.nd.hy.android.hermes.frame.rx;

/**
 * This class is stateless; its single instance forwards to applyMainThread.
 */
final class MainThreadTransformer implements rx.c_2.c_3 {
    private static final MainThreadTransformer instance = new MainThreadTransformer();

    private MainThreadTransformer() {
    }

    public static rx.c_2.c_3 getInstance() {
        return instance;
    }

    public Object call(Object upstream) {
        return ObservableTransformers.applyMainThread(upstream);
    }
}
