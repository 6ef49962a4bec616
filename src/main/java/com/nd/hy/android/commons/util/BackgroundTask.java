/*
 * Extends SafeAsyncTask and seals onFinally, forwarding it to onFinished, so subclasses hook the
 * end of the task there.
 */
package com.nd.hy.android.commons.util;

/**
 * 后台任务：在后台线程执行 call，主线程回调结果，最后回调 {@link #onFinished()}
 */
public abstract class BackgroundTask<ResultT> extends SafeAsyncTask<ResultT> {

    @Override
    protected final void onFinally() throws RuntimeException {
        onFinished();
    }

    /**
     * 任务结束（成功或失败）后在主线程调用
     */
    protected void onFinished() throws RuntimeException {
    }
}
