/*
 * Lifecycle base class: start runs the subclass's initialize and then onStart, and release runs
 * onRelease. initFramework hands the context and request manager to a single static
 * AppInitializer, which subclasses can call from initialize.
 */
package com.nd.hy.android.hermes.frame;

import android.content.Context;

import com.nd.hy.android.hermes.frame.service.RequestManager;

/**
 * 应用管理器：由应用在启动时调用 {@link #start(Context)}，退出时调用 {@link #release()}
 */
public abstract class BaseAppManager {

    /**
     * Because this is static, every manager instance and every initFramework call uses the same
     * initializer.
     */
    private static final AppInitializer initializer = new AppInitializer();

    /**
     * 初始化（{@link #initialize(Context)}）后回调 {@link #onStart()}
     */
    public void start(Context context) {
        initialize(context);
        onStart();
    }

    public void release() {
        onRelease();
    }

    /**
     * 设置应用上下文与请求管理器
     */
    protected void initFramework(Context context, RequestManager requestManager) {
        initializer.init(context, requestManager);
    }

    protected abstract void initialize(Context baseContext);

    protected abstract void onStart();

    protected abstract void onRelease();
}
