/*
 * Lifecycle presenter for activities that republishes each delegate callback as an ActivityEvent
 * on a BehaviorSubject and binds Rx chains to that stream. Upward events (CREATE, START, RESUME)
 * are emitted after the superclass call, and downward ones (PAUSE, STOP, DESTROY) before it, so
 * subscribers hear of teardown first.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;

import com.nd.hy.android.hermes.frame.lifecycle.ActivityEvent;
import com.nd.hy.android.hermes.frame.lifecycle.RxLifecycle;

import rx.Observable;

/**
 * Activity生命周期委托
 */
public class ActivityPageDelegate extends LifecyclePresenter {

    /**
     * A BehaviorSubject hands each new subscriber the latest event first, so a binding made in
     * mid-life still sees the current state.
     */
    private final rx.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = rx.subjects.BehaviorSubject.create();

    public ActivityPageDelegate(Object requestView, Callback<Bundle> callback) {
        super(requestView, callback);
    }

    @Override
    public void onStateRestored() {
        super.onStateRestored();
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    public void registerBus() {
        super.registerBus();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void unregisterBus() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.unregisterBus();
    }

    @Override
    public void onStop() {
        // The activity calls this from onDestroy, which is why DESTROY is emitted here and not
        // STOP.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onStop();
    }


    @Override
    protected <T> Observable<T> bindObservable(Observable<T> rx) {
        return rx.compose(this.<T>defaultTransformer());
    }

    @Override
    public <T> Observable.Transformer<T, T> defaultTransformer() {
        // Chains bound here are keyed to STOP, so bindings made in onStart or onResume end at
        // onStop rather than onDestroy.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, ActivityEvent.STOP);
    }
}
