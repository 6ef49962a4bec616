/*
 * run reports preparing, runs execute, then reports completed, a pause for the network or an error
 * through the listener. Once cancelled, only progress that passes the cancel check and speed
 * broadcasts made before the cancel can still go out.
 */
package com.nd.hy.android.download.core.service.http.task;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.exception.InterruptTaskException;
import com.nd.hy.android.download.core.service.DownloadMessageHelper;

/**
 * 在下载线程里跑一个任务；cancel() 之后下一次 checkInterrupted() 抛出 InterruptTaskException 结束运行
 */
public abstract class AbstractTaskRunner implements Runnable {

    protected Context context;
    protected DownloadTask task;
    protected DownloadListener listener;
    /**
     * Written by cancel() from another thread and read by the download thread, which is why it is
     * volatile.
     */
    private volatile boolean cancelled = false;

    public AbstractTaskRunner(Context context, DownloadTask task, DownloadListener listener) {
        this.context = context;
        this.task = task;
        this.listener = listener;
    }

    public abstract void execute() throws Exception;

    @Override
    public void run() {
        // A runner cancelled before it is scheduled exits without any listener call.
        if (cancelled) {
            return;
        }
        try {
            listener.onPreparing(task);
            execute();
            // This checks again after execute, so a cancel during the last step is not reported as
            // completed.
            checkInterrupted();
            listener.onCompleted(task);
        } catch (InterruptTaskException e) {
            // 暂停或删除：状态已由发起方处理
        } catch (NetworkErrorException e) {
            // After a cancel the pause and the error are not reported, leaving the status to
            // whoever cancelled.
            if (!cancelled) {
                listener.onPauseForNetwork(task);
            }
        } catch (Throwable e) {
            if (!cancelled) {
                listener.onError(task, e);
            }
        }
    }

    public DownloadTask getTask() {
        return task;
    }

    public long getTaskId() {
        return task.getTaskId();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void checkInterrupted() throws InterruptTaskException {
        if (cancelled) {
            throw new InterruptTaskException();
        }
    }

    /**
     * Progress goes through the listener, while speed below is broadcast directly and skipped when
     * there is no context.
     */
    void notifyProgress(int progress) {
        if (!cancelled) {
            listener.onProgress(task, progress);
        }
    }

    void notifySpeed(long bytesPerSecond) {
        if (!cancelled && context != null) {
            new DownloadMessageHelper().notifySpeed(task.getTaskId(), bytesPerSecond).send(context);
        }
    }
}
