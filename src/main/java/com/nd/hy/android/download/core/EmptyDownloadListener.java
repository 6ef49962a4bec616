/*
 * Implements DownloadListener with empty bodies, so a subclass overrides only the events it needs
 * and passes itself to DownloadManager.addListener. That manager holds listeners weakly, so an
 * anonymous subclass must stay referenced elsewhere or it may be collected and stop receiving
 * events.
 */
package com.nd.hy.android.download.core;

import com.nd.hy.android.download.core.data.model.DownloadStatus;

public class EmptyDownloadListener implements DownloadListener {

    @Override
    public void onTaskStarted(long taskId) {
    }

    @Override
    public void onTaskProgress(long taskId, int progressInPercent) {
    }

    @Override
    public void onTaskResumed(long taskId) {
    }

    @Override
    public void onTaskStatusChanged(long taskId, DownloadStatus status) {
    }

    @Override
    public void onTaskSpeedChanged(long taskId, int speed) {
    }

    @Override
    public void onTaskPaused(long taskId) {
    }

    @Override
    public void onTaskError(long taskId, DownloadError error) {
    }

    @Override
    public void onTaskCancelled(long taskId) {
    }

    @Override
    public void onTaskSizeChanged(long taskId, long totalSize) {
    }

    @Override
    public void onTaskSucceeded(long taskId) {
    }

    @Override
    public void onTaskFailed(long taskId) {
    }
}
