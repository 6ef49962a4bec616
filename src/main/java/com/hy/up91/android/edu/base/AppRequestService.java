/*
 * Request manager for the app, built only through create.
 */
package com.hy.up91.android.edu.base;

import android.content.Context;

import com.nd.hy.android.hermes.frame.service.RequestManager;

/**
 * 应用的请求管理器：页面提交的 Action 在这里的后台线程池中执行
 */
public class AppRequestService extends RequestManager {

    private AppRequestService(Context context) {
        super(context);
    }

    /**
     * Returns a new instance on every call, because the constructor is private.
     */
    public static AppRequestService create(Context context) {
        return new AppRequestService(context);
    }
}
