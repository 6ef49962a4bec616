/*
 * Base for presenters tied to an owner object's lifecycle: it restores and saves the owner's
 * fields through RestoreUtil, registers the owner on the EventBus, and holds back a Bundle
 * callback until the application reports ready. initWhenReady either runs that callback at once or
 * leaves a one-shot receiver waiting for the global ready event, and unregisterBus removes that
 * receiver if the event never came. The compose methods return Rx transformers that apply the
 * subclass's defaultTransformer first and a scheduler transformer after it. The empty lifecycle
 * hooks are for subclasses to override.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.EventReceiver;
import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.rx.SchedulerTransformers;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public abstract class LifecyclePresenter {

    /**
     * Its fields are what saveState and restoreState move in and out of the Bundle, and it is the
     * object registered on the EventBus.
     */
    protected Object owner;
    /** 自增Id */
    private static final AtomicInteger idCounter = new AtomicInteger();
    /**
     * Called with the saved state once the app is ready, either directly from initWhenReady or
     * later from the ready event.
     */
    protected Callback<Bundle> bundleCallback;
    /**
     * Set from AppContext.isReady in initWhenReady and switched to true after the deferred
     * callback runs, so runCallbackOnce acts only once.
     */
    private boolean appReady = false;

    public LifecyclePresenter(Object owner, Callback<Bundle> bundleCallback) {
        this.owner = owner;
        this.bundleCallback = bundleCallback;
    }

    /**
     * The counter is static, so it is shared by every instance in the process; the first call
     * returns 1 and the next 2, and addAndGet keeps ids distinct across threads.
     */
    public static int nextId() {
        return idCounter.addAndGet(1);
    }

    public void restoreState(Bundle savedInstanceState, Bundle arguments) {
        // arguments are copied after the saved state, so a key found in both ends with the
        // argument's value: saved page=2 plus argument page=1 gives page=1.
        Bundle assign = mergeBundles(savedInstanceState, arguments);
        // When both bundles are null or empty, loading is skipped but onStateRestored still runs.
        if (!assign.isEmpty()) {
            RestoreUtil.loadState(assign, owner);
        }
        onStateRestored();
    }

    public void initWhenReady(final Bundle savedInstanceState) {
        appReady = AppContext.isReady();
        if (appReady) {
            bundleCallback.callback(savedInstanceState);
        } else {
            waitForAppReady(savedInstanceState);
        }
    }

    private void waitForAppReady(final Bundle savedInstanceState) {
        if (!appReady) {
            // The receiver unregisters itself after its first event, and the field keeps a handle
            // so unregisterBus can remove it if that event never arrives.
            eventListener = new EventReceiver<Object>() {
                @Override
                public void onEvent(String eventTag, Object obj) {
                    runCallbackOnce(savedInstanceState);
                    EventBus.unregisterReceiver(this);
                }
            };
            EventBus.registerReceiver(eventListener, "sGlobalEventApplicationIsReady");
        }
    }

    private EventReceiver eventListener;

    private void runCallbackOnce(Bundle savedInstanceState) {
        // Once appReady is true, a repeated event cannot run the callback a second time.
        if (!appReady) {
            bundleCallback.callback(savedInstanceState);
            appReady = true;
        }
    }

    @NonNull
    private Bundle mergeBundles(Bundle savedInstanceState, Bundle arguments) {
        Bundle assign = new Bundle();
        if (savedInstanceState != null) {
            assign.putAll(savedInstanceState);
        }
        if (arguments != null) {
            assign.putAll(arguments);
        }
        return assign;
    }

    /**
     * 状态恢复完成后调用
     */
    public void onStateRestored() {

    }

    public void registerBus() {
        EventBus.register(owner);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void unregisterBus() {
        if (eventListener != null) {
            EventBus.unregisterReceiver(eventListener);
        }
        EventBus.unregister(owner);
    }

    public void onStop() {

    }

    /**
     * applySchedulers applies this one first, and wrapTransformer returns it on its own when it is
     * given null.
     */
    public abstract <T> Observable.Transformer<T, T> defaultTransformer();

    public void onStart() {

    }

    public void onLowMemory() {

    }

    public void onDestroy() {

    }

    public void onRetry() {

    }

    public void saveState(Bundle outState) {
        RestoreUtil.saveState(outState, owner);
    }

    private <T> Observable.Transformer<T, T> wrapTransformer(Observable.Transformer<T, T> transformer) {
        if (transformer == null) {
            return defaultTransformer();
        } else {
            return PresenterTransformer.create(this, transformer);
        }
    }

    /**
     * The order matters: the presenter's default transformer wraps the source first, then the
     * given scheduler transformer, such as ioToMain, is applied to that result.
     */
    Observable applySchedulers(Observable.Transformer transformer, Observable o) {
        return o.compose(defaultTransformer()).compose(transformer);
    }

    /**
     * Each compose method passes its SchedulerTransformers result through wrapTransformer, which
     * falls back to defaultTransformer alone when given null.
     */
    public <T> Observable.Transformer<T, T> composeIoToMain() {
        return wrapTransformer(SchedulerTransformers.ioToMain());
    }

    public <T> Observable.Transformer<T, T> composeComputation() {
        return wrapTransformer(SchedulerTransformers.computation());
    }

    public <T> Observable.Transformer<T, T> composeNewThread() {
        return wrapTransformer(SchedulerTransformers.newThread());
    }

    public <T> Observable.Transformer<T, T> composeImmediate() {
        return wrapTransformer(SchedulerTransformers.immediate());
    }

    protected abstract <T> Observable bindObservable(Observable<T> o);
}
