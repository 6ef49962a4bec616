/*
 * Receives lifecycle and progress events for download tasks, and each call names its task by a
 * long id; progress arrives as a whole percentage, size and speed as numbers, failures as a
 * DownloadError and state changes as a DownloadStatus.
 */
package com.nd.hy.android.download.core;

import com.nd.hy.android.download.core.data.model.DownloadStatus;

/**
 * Callbacks are delivered on the main looper by DownloadManager; onTaskSizeChanged is never called
 * from the shown dispatcher.
 */
public interface DownloadListener {
    void onTaskStarted(long taskId);

    void onTaskProgress(long taskId, int progressInPercent);

    void onTaskSizeChanged(long taskId, long totalSize);

    void onTaskError(long taskId, DownloadError error);

    void onTaskStatusChanged(long taskId, DownloadStatus status);

    void onTaskResumed(long taskId);

    void onTaskSpeedChanged(long taskId, int speed);

    void onTaskPaused(long taskId);

    void onTaskCancelled(long taskId);

    void onTaskSucceeded(long taskId);

    void onTaskFailed(long taskId);
}
