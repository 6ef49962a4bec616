/*
 * Dialog fragment base that runs request actions through a RequestPresenter. Arguments are loaded
 * into the fragment with RestoreUtil each time the view is created, and createView supplies the
 * view, which is kept with the inflater in shared fields. onActivityCreated configures the dialog
 * window, restores the delegate's state and calls initWhenReady, which leads to afterCreate
 * through callback. Bus registration and pending requests follow resume and pause, and
 * executeRequest sends actions through the delegate.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;

/**
 * 请求Dialog基类.
 * <p>
 *     注：{@link #callback(Object)} 被重定义为了 {@link #handleCallback(Bundle)} 方法，使用方法一致.
 *     <br/>
 *     注：必须要重写 {@link #getWindowAnimationsId()} 方法, 不需要动画时也需要重写该方法.
 * </p>
 */
public abstract class HermesDialogFragment extends DialogFragment implements Callback {

    protected LayoutInflater layoutInflater;
    protected View view;

    /**
     * Initialized when the instance is constructed, before subclass constructors run, so an
     * override of createDelegate must not rely on subclass fields.
     */
    private RequestPresenter delegate = createDelegate();

    @Override
    public void callback(Object data) {
        // Only Bundle or null gets through the cast; any other type throws ClassCastException.
        handleCallback((Bundle) data);
    }

    /**
     * 生成一个请求代理
     *
     * @return {@linkplain RequestPresenter}
     */
    protected RequestPresenter createDelegate() {
        return new RequestPresenter(this, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation and before createView, so argument values are in place when
        // the subclass builds its view.
        RestoreUtil.loadState(getArguments(), this);
        layoutInflater = inflater;
        view = createView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is used without a null check, so this fragment must be shown as a dialog;
        // the animation id is required even when no animation is wanted.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setWindowAnimations(getWindowAnimationsId());
        // Delegate state is restored only once the view and the host activity exist, right before
        // initWhenReady starts the flow toward afterCreate.
        delegate.restoreState(savedInstanceState);
        delegate.initWhenReady(savedInstanceState);
    }

    /**
     * 动画的 StylesId.
     * @return window动画ID
     */
    protected abstract int getWindowAnimationsId();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * 当预加载或Restore State读取完成时，回调该方法.
     * @param savedInstanceState 唤醒实例状态
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    public void handleCallback(Bundle savedInstanceState) {
        afterCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus and pending requests follow resume and pause, not start and stop as in the activity;
        // on pause, requests are cancelled before the bus is dropped.
        delegate.registerBus();
        delegate.resendPendingRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.cancelRequests();
        delegate.unregisterBus();
    }

    /**
     * 执行一个请求.
     *
     * @param <Result>        结果类型
     * @param action          一个Action
     * @param requestCallback 回调函数
     */
    protected <Result extends Serializable> void executeRequest(Action<Result> action, RequestCallback<Result> requestCallback) {
        // Actions go through the delegate, which cancels them on pause and resends pending ones on
        // resume.
        this.delegate.sendAction(action, requestCallback);
    }
}
