/*
 * Stateless singleton transformer that subscribes on the trampoline scheduler, which queues work
 * on the subscribing thread, and then delivers on the Android main thread.
 */
package com.nd.hy.android.hermes.frame.rx;

final class TrampolineToMainTransformer implements rx.Observable.Transformer {
    private static final TrampolineToMainTransformer instance = new TrampolineToMainTransformer();

    private TrampolineToMainTransformer() {
    }

    public static rx.Observable.Transformer getInstance() {
        return instance;
    }

    public Object call(Object upstream) {
        return ObservableTransformers.applyTrampolineToMain(upstream);
    }
}
