/*
 * Activity base that drives request actions through a RequestPresenter instead of an Rx lifecycle.
 * onCreate is final: it registers with PageManager, applies orientation, hands the intent extras
 * and this activity to RestoreUtil.loadState, and runs onBaseCreate. It then lets the delegate
 * restore its saved state, register on the bus and run initWhenReady, which ends in afterCreate
 * through callback. Requests go out through executeRequest; pending ones are resent on every
 * resume and cancelled on every pause. Bus registration lasts from create or restart until stop.
 */
package com.nd.hy.android.hermes.frame.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.commons.data.RestoreUtil;
import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.PageManager;

import java.io.Serializable;

/**
 * 请求活动基类Activity
 * <p>
 *     该类自动从Intent载入参数，并提供了 {@link #executeRequest(Action, RequestCallback)} 方法.
 * </p>
 * <p>
 *     注：{@link #callback(Object)} 被重定义为了 {@link #handleCallback(Bundle)} 方法，使用方法一致.
 * </p>
 */
public abstract class HermesActivity extends FragmentActivity implements Callback {

    /**
     * Created during field initialization, before subclass constructors run, so an override of
     * createDelegate must not use subclass fields.
     */
    private RequestPresenter delegate = createDelegate();

    @Override
    public void callback(Object data) {
        // A non-Bundle argument throws ClassCastException; null is passed on to afterCreate.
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

    /**
     * 生成Loader的ID
     * @return ID值
     */
    public static int genLoaderId() {
        return RequestPresenter.nextId();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PageManager.INSTANCE.registerActivity(this);
        applyOrientation(savedInstanceState);
        // Extras are loaded before onBaseCreate so subclass setup can use them, while the delegate
        // restores its own saved state only after onBaseCreate.
        RestoreUtil.loadState(getIntent().getExtras(), this);
        onBaseCreate(savedInstanceState);
        delegate.restoreState(savedInstanceState);
        // Registration here is repeated in onRestart; since onRestart only follows onStop, each
        // registration is matched by the unregister in onStop.
        delegate.registerBus();
        delegate.initWhenReady(savedInstanceState);
    }

    /**
     * 固定方向时按设备类型设置屏幕方向
     * @param savedInstanceState 实例
     */
    protected void applyOrientation(Bundle savedInstanceState) {
        // Phones get portrait and tablets landscape; when isFixedOrientation is false nothing is
        // requested.
        if (isFixedOrientation()) {
            if (!DeviceUtil.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 设置Activity 方向是否固定
     * @return true为固定方向
     */
    protected boolean isFixedOrientation() {
        return false;
    }

    /**
     * 初始化Laoder及其他操作
     * @param savedInstanceState 之前实例
     */
    protected abstract void onBaseCreate(Bundle savedInstanceState);

    /**
     * 当预加载或Restore State读取完成时，回调该方法.
     * @param savedInstanceState 唤醒实例状态
     */
    protected abstract void afterCreate(Bundle savedInstanceState);

    public void handleCallback(Bundle savedInstanceState) {
        afterCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.registerBus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.saveState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // super.onStop runs before the bus is dropped, the reverse of the order used in the Rx
        // base classes.
        delegate.unregisterBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, and pairs with the cancel
        // in onPause.
        delegate.resendPendingRequests();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.cancelRequests();
    }

    /**
     * 执行一个请求.
     *
     * @param <Result> 结果类型
     * @param action 一个Action
     * @param requestCallback 回调函数
     */
    protected <Result extends Serializable> void executeRequest(Action<Result> action, RequestCallback<Result> requestCallback) {
        // The callback is handed to the delegate with the action; delivery timing depends on the
        // resend and cancel calls in onResume and onPause.
        this.delegate.sendAction(action, requestCallback);
    }

    /**
     * 得到一个跳转管理器
     *
     * @return {@link ActivityNavigator}
     */
    public ActivityNavigator nav() {
        // A new navigator is made on each call, so target, extras and finish flag never carry over
        // between navigations.
        return new ActivityNavigator(this);
    }
}
