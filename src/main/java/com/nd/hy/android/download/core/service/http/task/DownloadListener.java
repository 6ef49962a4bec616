/*
 * Callbacks a task runner fires as a download task moves through preparing, downloading, progress,
 * a network pause, completion, an error and the discovery of its size.
 */
package com.nd.hy.android.download.core.service.http.task;

import com.nd.hy.android.download.core.data.model.DownloadTask;

/**
 * 任务运行过程的回调（下载线程管理器据此存状态、发消息）
 */
public interface DownloadListener {
    void onPreparing(DownloadTask task);

    void onDownloading(DownloadTask task);

    void onProgress(DownloadTask task, int progress);

    void onPauseForNetwork(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onError(DownloadTask task, Throwable e);

    void onFileSize(DownloadTask task, long length);
}
