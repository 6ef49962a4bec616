/*
 * Cuts an Observable off at a lifecycle event. bindUntilEvent checks its arguments and hands them
 * to BoundLifecycleFunc, and takeUntilEvent stops the source at the first lifecycle item accepted
 * by the predicate built from the event. mapActivityEvent and mapFragmentEvent pick the event that
 * closes the phase a given event opens, and throw OutsideLifecycleException past the last phase.
 * mapThrowable turns exactly that exception into a single true, so it reads as "end now", while
 * other errors still propagate.
 */
package com.nd.hy.android.hermes.frame.lifecycle;

import rx.Observable;

/**
 * 把 Observable 绑定到页面生命周期：生命周期流发出指定事件时，源流结束
 */
public final class RxLifecycle {

    private RxLifecycle() {
    }

    /**
     * @param lifecycle 页面的生命周期事件流
     * @param event     结束绑定的事件
     */
    @SuppressWarnings("unchecked")
    public static <T, R> Observable.Transformer<T, T> bindUntilEvent(Observable<R> lifecycle, R event) {
        // Both null checks fail at binding time, instead of later inside the stream.
        if (lifecycle == null) {
            throw new IllegalArgumentException("Lifecycle must be given");
        }
        if (event == null) {
            throw new IllegalArgumentException("Event must be given");
        }
        return BoundLifecycleFunc.create(lifecycle, event);
    }

    static Observable takeUntilEvent(Observable lifecycle, Object event, Observable source) {
        // takeFirst completes after one accepted item, so takeUntil ends the source at that
        // moment.
        return source.takeUntil(lifecycle.takeFirst(ObjectLifecycleFunc.of(event)));
    }

    static Boolean matchesEvent(Object expected, Object event) {
        // expected must be non-null because equals is called on it; an equal but distinct object
        // still matches.
        return expected.equals(event);
    }

    static Boolean mapBoolean(Boolean value) {
        return value;
    }

    /**
     * 生命周期之外的异常视为应结束，其他异常继续传递
     */
    static Observable<Boolean> mapThrowable(Throwable throwable) {
        if (throwable instanceof OutsideLifecycleException) {
            return Observable.just(true);
        }
        return Observable.error(throwable);
    }

    /**
     * 给出与某事件对应的结束事件
     */
    static ActivityEvent mapActivityEvent(ActivityEvent event) {
        // Example: RESUME maps to PAUSE and CREATE to DESTROY; DESTROY and any other unlisted
        // event fall to default and throw.
        switch (event) {
            case CREATE:
                return ActivityEvent.DESTROY;
            case START:
                return ActivityEvent.STOP;
            case RESUME:
                return ActivityEvent.PAUSE;
            case PAUSE:
                return ActivityEvent.STOP;
            case STOP:
                return ActivityEvent.DESTROY;
            default:
                throw new OutsideLifecycleException("Cannot bind to Activity lifecycle when outside of it.");
        }
    }

    static FragmentEvent mapFragmentEvent(FragmentEvent event) {
        // Example: CREATE_VIEW maps to DESTROY_VIEW, and so does STOP; DETACH is unlisted, so
        // asking after it throws.
        switch (event) {
            case ATTACH:
                return FragmentEvent.DETACH;
            case CREATE:
                return FragmentEvent.DESTROY;
            case CREATE_VIEW:
                return FragmentEvent.DESTROY_VIEW;
            case START:
                return FragmentEvent.STOP;
            case RESUME:
                return FragmentEvent.PAUSE;
            case PAUSE:
                return FragmentEvent.STOP;
            case STOP:
                return FragmentEvent.DESTROY_VIEW;
            case DESTROY_VIEW:
                return FragmentEvent.DESTROY;
            case DESTROY:
                return FragmentEvent.DETACH;
            default:
                throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle when outside of it.");
        }
    }

    /**
     * Unchecked by way of IllegalStateException; mapThrowable recognizes only this type.
     */
    static final class OutsideLifecycleException extends IllegalStateException {
        OutsideLifecycleException(String message) {
            super(message);
        }
    }
}
