package com.nd.hy.android.hermes.frame.rx;

public final class ObservableTransformers {
    /**
     * Each field holds the one shared instance of its transformer class, so every caller gets the
     * same object.
     */
    private static final rx.c_2.c_3 ioToMainTransformer = IoToMainTransformer.getInstance();
    private static final rx.c_2.c_3 newThreadToMainTransformer = NewThreadToMainTransformer.getInstance();
    private static final rx.c_2.c_3 computationToMainTransformer = ComputationToMainTransformer.getInstance();
    private static final rx.c_2.c_3 trampolineToMainTransformer = TrampolineToMainTransformer.getInstance();
    private static final rx.c_2.c_3 mainThreadTransformer = MainThreadTransformer.getInstance();

    /**
     * The apply methods cast upstream to rx.c_2, so any other argument throws ClassCastException.
     * The four ...ToMain variants differ only in which rx.e.a_2 factory is passed to b(...).
     */
    static Object applyIoToMain(Object upstream) {
        return ((rx.c_2) upstream).b(rx.e.a_2.c()).a(rx.a.b.a_2.a());
    }

    static Object applyNewThreadToMain(Object upstream) {
        return ((rx.c_2) upstream).b(rx.e.a_2.d()).a(rx.a.b.a_2.a());
    }

    static Object applyComputationToMain(Object upstream) {
        return ((rx.c_2) upstream).b(rx.e.a_2.b()).a(rx.a.b.a_2.a());
    }

    static Object applyTrampolineToMain(Object upstream) {
        return ((rx.c_2) upstream).b(rx.e.a_2.a()).a(rx.a.b.a_2.a());
    }

    /**
     * Unlike the other apply methods, this one skips the b(...) step and only applies a(...).
     */
    static Object applyMainThread(Object upstream) {
        return ((rx.c_2) upstream).a(rx.a.b.a_2.a());
    }

    public static <T> rx.c_2.c_3<T, T> ioToMain() {
        // The raw shared instance serves every T, because call only forwards its argument and
        // keeps no state.
        return ioToMainTransformer;
    }

    public static <T> rx.c_2.c_3<T, T> newThreadToMain() {
        return newThreadToMainTransformer;
    }

    public static <T> rx.c_2.c_3<T, T> computationToMain() {
        return computationToMainTransformer;
    }

    public static <T> rx.c_2.c_3<T, T> trampolineToMain() {
        return trampolineToMainTransformer;
    }
}
