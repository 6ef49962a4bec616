/*
 * Supplies reusable RxJava transformers that set the threading of an observable chain. Each public
 * accessor returns one shared singleton kept in a static field. That singleton's call method
 * routes back into the matching package-private apply method here, and the apply method does the
 * actual subscribeOn and observeOn wiring. The transformers hold no state, so one instance can
 * serve every stream and every element type.
 */
package com.nd.hy.android.hermes.frame.rx;

public final class ObservableTransformers {
    private static final rx.Observable.Transformer ioToMainTransformer = IoToMainTransformer.getInstance();
    private static final rx.Observable.Transformer newThreadToMainTransformer = NewThreadToMainTransformer.getInstance();
    private static final rx.Observable.Transformer computationToMainTransformer = ComputationToMainTransformer.getInstance();
    private static final rx.Observable.Transformer trampolineToMainTransformer = TrampolineToMainTransformer.getInstance();
    private static final rx.Observable.Transformer mainThreadTransformer = MainThreadTransformer.getInstance();

    /**
     * The apply methods cast upstream to rx.Observable, so any other argument throws ClassCastException.
     * The four ...ToMain variants differ only in which Schedulers factory is passed to subscribeOn(...).
     */
    static Object applyIoToMain(Object upstream) {
        // subscribeOn picks the thread the source runs on, and observeOn then moves each emission,
        // completion and error to the main thread.
        return ((rx.Observable) upstream).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    static Object applyNewThreadToMain(Object upstream) {
        return ((rx.Observable) upstream).subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    static Object applyComputationToMain(Object upstream) {
        return ((rx.Observable) upstream).subscribeOn(rx.schedulers.Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    static Object applyTrampolineToMain(Object upstream) {
        return ((rx.Observable) upstream).subscribeOn(rx.schedulers.Schedulers.trampoline()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other apply methods, this one skips the subscribeOn(...) step and only applies observeOn(...).
     */
    static Object applyMainThread(Object upstream) {
        return ((rx.Observable) upstream).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The generic signature is unchecked: the same raw singleton is returned for any T. This works
     * because the transformer never changes the element type.
     */
    public static <T> rx.Observable.Transformer<T, T> ioToMain() {
        return ioToMainTransformer;
    }

    public static <T> rx.Observable.Transformer<T, T> newThreadToMain() {
        return newThreadToMainTransformer;
    }

    public static <T> rx.Observable.Transformer<T, T> computationToMain() {
        return computationToMainTransformer;
    }

    /**
     * Trampoline runs the source on the thread that subscribes, after any work already queued on
     * that thread.
     */
    public static <T> rx.Observable.Transformer<T, T> trampolineToMain() {
        return trampolineToMainTransformer;
    }
}
