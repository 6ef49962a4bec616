/*
 * Dialog fragment base that forwards each fragment lifecycle step to a FragmentPageDelegate and
 * lets subclasses supply the view and the window animation. onCreate restores state from the
 * arguments and the saved bundle. onCreateView is final and stores the inflater and the subclass
 * view in shared fields. onActivityCreated configures the dialog window and then calls
 * initWhenReady, whose result returns through callback to afterCreate. Attach, view creation,
 * start and resume, and their reverses, each call one specific delegate method, so the delegate
 * sees the whole sequence from attach to detach.
 */
package com.nd.hy.android.hermes.frame.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsRxHermesDialogFragment extends DialogFragment implements Callback {

    /**
     * Built during field initialization, before subclass constructors and subclass field
     * initializers run, so an override must not depend on subclass fields.
     */
    protected LifecyclePresenter pageDelegate = createPageDelegate();
    protected LayoutInflater layoutInflater;
    protected View view;

    @Override
    public void callback(Object data) {
        // Casts to Bundle, so any other type throws ClassCastException, while null reaches
        // afterCreate unchanged.
        handleCallback((Bundle) data);
    }

    /**
     * 生成一个页面代理
     *
     * @return {@linkplain LifecyclePresenter}
     */
    @NonNull
    protected LifecyclePresenter createPageDelegate() {
        return new FragmentPageDelegate(this, this);
    }

    /**
     * 生成Loader的ID
     *
     * @return ID值
     */
    public static int genLoaderId() {
        // Static; returns whatever LifecyclePresenter.nextId gives, the same source that the other
        // base pages use.
        return LifecyclePresenter.nextId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageDelegate.restoreState(getArguments(), savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Kept in a field so subclasses can reach the view later; it is null until onCreateView
        // runs and is never cleared here.
        view = createView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is dereferenced without a check, so this fragment must be shown as a dialog;
        // the subclass animation id is applied before initWhenReady starts.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setWindowAnimations(getWindowAnimationsId());
        pageDelegate.initWhenReady(savedInstanceState);
    }

    /**
     * @return window动画ID
     */
    protected abstract int getWindowAnimationsId();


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
        // onAttach drives the delegate's onStart and onDetach drives its onRetry; on
        // FragmentPageDelegate these emit ATTACH and DETACH.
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
        // onLowMemory serves as the view-created hook here, emitting CREATE_VIEW on
        // FragmentPageDelegate, and onDestroy below emits DESTROY_VIEW.
        pageDelegate.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        pageDelegate.onDestroy();
        super.onDestroyView();
    }
}
