/*
 * Static shortcuts, each returning the matching ObservableTransformers transformer for use with
 * Observable.compose. computation and newThread map to the ...ToMain variants, and immediate maps
 * to the trampoline one.
 */
package com.nd.hy.android.hermes.frame.rx;

import rx.Observable;

/**
 * 在指定线程订阅、在主线程观察的转换
 */
public final class SchedulerTransformers {

    private SchedulerTransformers() {
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return ObservableTransformers.ioToMain();
    }

    public static <T> Observable.Transformer<T, T> computation() {
        return ObservableTransformers.computationToMain();
    }

    public static <T> Observable.Transformer<T, T> newThread() {
        return ObservableTransformers.newThreadToMain();
    }

    /**
     * 在当前线程排队订阅，在主线程观察
     */
    public static <T> Observable.Transformer<T, T> immediate() {
        return ObservableTransformers.trampolineToMain();
    }
}
