/*
 * Fragment base that runs request actions through a RequestPresenter. The final onCreateView loads
 * the arguments into the fragment with RestoreUtil, then stores the inflater and the subclass view
 * in shared fields. onActivityCreated restores the delegate's state and calls initWhenReady, whose
 * callback reaches afterCreate. Between resume and pause the delegate is registered on the bus and
 * pending requests are resent, and on pause they are cancelled.
 */
package com.nd.hy.android.hermes.frame.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;

/**
 * 请求Fragment基类.
 * <p>
 *     注：{@link #callback(Object)} 被重定义为了 {@link #handleCallback(Bundle)} 方法，使用方法一致.
 * </p>
 */
public abstract class HermesFragment extends Fragment implements Callback {

    protected LayoutInflater layoutInflater;
    protected View view;

    /**
     * Created during field initialization, ahead of subclass constructors, so createDelegate
     * overrides must not read subclass fields.
     */
    private RequestPresenter delegate = createDelegate();

    @Override
    public void callback(Object data) {
        // Accepts Bundle or null; any other object fails the cast with ClassCastException.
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
        // Repeated on each view recreation and done before createView, so subclass view code sees
        // the argument values.
        RestoreUtil.loadState(getArguments(), this);

        layoutInflater = inflater;
        view = createView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The delegate restores its state only after the host activity is created, then
        // initWhenReady starts the flow that ends in afterCreate.
        delegate.restoreState(savedInstanceState);
        delegate.initWhenReady(savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 当预加载或Restore State读取完成时，回调该方法.
     * @param savedInstanceState 唤醒实例状态.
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
        // Registration comes before the resend so replies to resent requests can arrive on the
        // bus; pause undoes both in reverse order.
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
     * 生成Loader的ID
     * @return ID值
     */
    public static int genLoaderId() {
        // Static, so an id can be taken before any instance exists, for example while building
        // arguments.
        return RequestPresenter.nextId();
    }

    /**
     * 执行一个请求.
     *
     * @param requestCallback 回调函数
     * @param <Result>        结果类型
     * @param action          一个Action
     */
    protected <Result extends Serializable> void executeRequest(Action<Result> action, RequestCallback<Result> requestCallback) {
        // Sent through the delegate, so the request is cancelled on pause and resent on the next
        // resume if it is still pending.
        this.delegate.sendAction(action, requestCallback);
    }
}
