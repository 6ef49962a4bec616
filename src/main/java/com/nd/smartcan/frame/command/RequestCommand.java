/*
 * Adds a cancel flag to BaseCommand and a post shortcut that runs the command with the REQUEST
 * policy.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.command.policy.HandlePolicyImpl;

/**
 * 网络请求命令：在后台线程执行 execute()，结果在主线程回调
 */
public abstract class RequestCommand<T> extends BaseCommand<T> {
    /**
     * Volatile because cancel() may be called from any thread while deliver reads the flag on the
     * main thread.
     */
    private volatile boolean mCanceled;

    public void post(CommandCallback<T> callback) {
        CommandHandler.postCommand(this, callback, HandlePolicyImpl.REQUEST);
    }

    /** 取消后不再回调 */
    @Override
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
