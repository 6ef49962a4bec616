/*
 * Adapts an AbstractTaskRunner to DownloadTaskCallback so that a per-resource download task can
 * read the owning task, poll for interruption, and report progress and speed. Every call passes
 * straight through to the runner, so this object holds no state of its own.
 */
package com.nd.hy.android.download.core.service.http.task;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.exception.InterruptTaskException;
import com.nd.hy.android.download.core.service.http.base.DownloadTaskCallback;

/**
 * 把资源下载的进度和中断检查转给所属的任务运行者
 */
public class ProgressReporter implements DownloadTaskCallback {

    private final AbstractTaskRunner runner;

    public ProgressReporter(AbstractTaskRunner runner) {
        this.runner = runner;
    }

    @Override
    public DownloadTask getTask() {
        return runner.getTask();
    }

    @Override
    public void checkInterrupted() throws InterruptTaskException {
        runner.checkInterrupted();
    }

    @Override
    public void reportProgress(int progress) {
        runner.notifyProgress(progress);
    }

    @Override
    public void onSpeedChanged(long bytesPerSecond) {
        runner.notifySpeed(bytesPerSecond);
    }
}
