/*
 * Base activity that routes its lifecycle into a LifecyclePresenter so Rx bindings and bus
 * registration follow the page. onCreate is final and runs a fixed sequence: register with
 * PageManager, apply orientation, restore state from the intent extras and the saved bundle, let
 * the subclass build in onBaseCreate, then call initWhenReady. The delegate reports back through
 * callback, which reaches afterCreate by way of handleCallback. On the way up (start, resume) the
 * delegate is notified after super; on the way down (pause, stop, destroy) it is notified before
 * super.
 */
package com.nd.hy.android.hermes.frame.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.frame.base.PageManager;

import rx.Observable;

/**
 * New Hermes Activity基类
 */
public abstract class AbsRxHermesActivity extends FragmentActivity implements Callback {

    /**
     * Built during field initialization, before any subclass constructor or subclass field
     * initializer has run, so an override of createPageDelegate must not rely on subclass fields.
     */
    protected LifecyclePresenter pageDelegate = createPageDelegate();

    @Override
    public void callback(Object data) {
        // A non-Bundle argument throws ClassCastException here; null passes straight through to
        // afterCreate.
        handleCallback((Bundle) data);
    }

    /**
     * 生成一个页面代理
     *
     * @return {@linkplain LifecyclePresenter}
     */
    @NonNull
    protected LifecyclePresenter createPageDelegate() {
        return new ActivityPageDelegate(this, this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PageManager.INSTANCE.registerActivity(this);
        applyOrientation(savedInstanceState);
        // onBaseCreate sits between restoreState and initWhenReady, so it sees the restored values
        // and finishes its setup before the delegate is told the page is ready.
        pageDelegate.restoreState(getIntent().getExtras(), savedInstanceState);
        onBaseCreate(savedInstanceState);
        pageDelegate.initWhenReady(savedInstanceState);
    }

    /**
     * 固定方向时按设备类型设置屏幕方向
     *
     * @param savedInstanceState 实例
     */
    protected void applyOrientation(Bundle savedInstanceState) {
        // Phones are locked to portrait and tablets to landscape; with the default false nothing
        // is requested and the usual orientation handling applies.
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
     *
     * @return true为固定方向
     */
    protected boolean isFixedOrientation() {
        return false;
    }

    /**
     * 初始化Laoder及其他操作
     *
     * @param savedInstanceState 之前实例
     */
    protected abstract void onBaseCreate(Bundle savedInstanceState);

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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pageDelegate.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageDelegate.registerBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageDelegate.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy notify the delegate before super, so its teardown runs while the
        // activity is still in the earlier state.
        pageDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        pageDelegate.unregisterBus();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The delegate's onStop is the call made at destroy time; on ActivityPageDelegate it emits
        // DESTROY.
        pageDelegate.onStop();
        super.onDestroy();
    }

    /**
     * 页面级别的绑定.
     */
    @Deprecated
    protected <T> Observable<T> bind(Observable<T> rx) {
        return pageDelegate.bindObservable(rx);
    }
}
