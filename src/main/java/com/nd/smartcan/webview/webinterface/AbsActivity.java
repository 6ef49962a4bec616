/*
 * Abstract base for the proxy of the screen that hosts a WebView. It holds the activity-result
 * callback for subclasses and one Handler, created together with the object.
 */
package com.nd.smartcan.webview.webinterface;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.frame.js.ActivityResultCallback;
import com.nd.smartcan.frame.js.IActivityProxy;

/**
 * WebView 组件所在界面的代理：js 模块通过它操作界面，并在主线程执行界面相关的工作
 */
public abstract class AbsActivity implements IActivityProxy {
    /**
     * onActivityResult 的回调
     */
    protected ActivityResultCallback mCallback;

    /**
     * The Handler is bound to the main looper whatever thread creates it, so any work posted to it
     * runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @return 主线程的 Handler
     */
    public Handler getHandler() {
        return mHandler;
    }
}
