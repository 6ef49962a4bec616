/*
 * Fragment base that feeds each lifecycle step to a FragmentPageDelegate and gives subclasses an
 * Rx bind tied to that lifecycle. State is restored in onCreate, and the view is built through a
 * final onCreateView that stores the inflater and the view in shared fields. initWhenReady waits
 * until onActivityCreated and leads back through callback to afterCreate. Attach, view creation,
 * start, resume and their reverses each call one specific delegate method.
 */
package com.nd.hy.android.hermes.frame.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;

public abstract class AbsRxHermesFragment extends Fragment implements Callback {

    /**
     * Created during field initialization, before any subclass constructor runs, so an override of
     * createPageDelegate must not use subclass fields.
     */
    protected LifecyclePresenter pageDelegate = createPageDelegate();

    protected LayoutInflater layoutInflater;
    protected View view;

    @Override
    public void callback(Object data) {
        // Only a Bundle or null is accepted; any other type fails the cast with
        // ClassCastException.
        handleCallback((Bundle) data);
    }

    /**
     * 生成一个页面代理
     *
     * @return {@linkplain LifecyclePresenter}
     */
    protected LifecyclePresenter createPageDelegate() {
        return new FragmentPageDelegate(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and saved state are handed to the delegate before any view exists, while the
        // ready flow is held back until onActivityCreated.
        pageDelegate.restoreState(getArguments(), savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Null until the first onCreateView and not reset on view destruction, so code reading it
        // must be aware of the view lifecycle.
        view = createView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageDelegate.initWhenReady(savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 当预加载或Restore State读取完成时，回调该方法.
     *
     * @param savedInstanceState 唤醒实例状态
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    public void handleCallback(Bundle savedInstanceState) {
        afterCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pageDelegate.saveState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach maps to the delegate's onStart, emitting ATTACH, and onDetach maps to onRetry,
        // emitting DETACH.
        pageDelegate.onStart();
    }

    @Override
    public void onDetach() {
        pageDelegate.onRetry();
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        pageDelegate.registerBus();
    }

    @Override
    public void onStop() {
        pageDelegate.unregisterBus();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageDelegate.onResume();
    }

    @Override
    public void onPause() {
        pageDelegate.onPause();
        super.onPause();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onLowMemory is used as the view-created notification (CREATE_VIEW); onDestroyView's call
        // to onDestroy emits DESTROY_VIEW before super.
        pageDelegate.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        pageDelegate.onDestroy();
        super.onDestroyView();
    }

    protected <T> Observable<T> bind(Observable<T> rx) {
        // Composes the delegate's default transformer, which on FragmentPageDelegate ties the
        // chain to FragmentEvent.STOP.
        return pageDelegate.bindObservable(rx);
    }
}
