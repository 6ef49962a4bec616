/*
 * Lifecycle presenter for fragments that emits a FragmentEvent on a BehaviorSubject for each
 * delegate method and binds Rx chains to that stream. Several method names differ from the event
 * they emit: onStart gives ATTACH, onLowMemory gives CREATE_VIEW, onDestroy gives DESTROY_VIEW,
 * onStop gives DESTROY and onRetry gives DETACH. This matches how the fragment base classes call
 * them from onAttach, onViewCreated, onDestroyView and onDetach.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;

import com.nd.hy.android.hermes.frame.lifecycle.FragmentEvent;
import com.nd.hy.android.hermes.frame.lifecycle.RxLifecycle;

import rx.Observable;

/**
 * Fragment生命周期委托
 */
public class FragmentPageDelegate extends LifecyclePresenter {

    /**
     * BehaviorSubject replays the latest event to each new subscriber, so a late binding starts
     * from the fragment's current state.
     */
    private final rx.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = rx.subjects.BehaviorSubject.create();

    public FragmentPageDelegate(Object requestView, Callback<Bundle> callback) {
        super(requestView, callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Emitted after super here, as are CREATE, CREATE_VIEW, START and RESUME; PAUSE, STOP,
        // DESTROY_VIEW, DESTROY and DETACH are emitted before super.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onStateRestored() {
        super.onStateRestored();
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void registerBus() {
        super.registerBus();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void unregisterBus() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.unregisterBus();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroy();
    }

    @Override
    protected <T> Observable<T> bindObservable(Observable<T> rx) {
        return rx.compose(this.<T>defaultTransformer());
    }

    @Override
    public <T> Observable.Transformer<T, T> defaultTransformer() {
        // Bindings end on STOP rather than on DESTROY_VIEW, so a chain subscribed in onStart or
        // onResume ends when the fragment stops.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, FragmentEvent.STOP);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onStop();
    }

    @Override
    public void onRetry() {
        // The fragment base classes call this from onDetach, so DETACH is the last event they
        // send.
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onRetry();
    }

}
