/*
 * Link from a running resource download back to its owning task, used to poll for cancellation and
 * to report progress and speed.
 */
package com.nd.hy.android.download.core.service.http.base;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.exception.InterruptTaskException;

/**
 * 资源下载时回报给所属任务的接口
 */
public interface DownloadTaskCallback {

    DownloadTask getTask();

    /**
     * 任务已被暂停或删除时抛出 InterruptTaskException
     */
    void checkInterrupted() throws InterruptTaskException;

    void reportProgress(int progress);

    /**
     * The speed is measured in bytes per second.
     */
    void onSpeedChanged(long bytesPerSecond);
}
