/*
 * Immutable snapshot of one download task's status, progress and file size. The static update
 * reads these from a DownloadTask and stores a new snapshot in the ResourceStatusProvider
 * singleton, keyed by task id.
 */
package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.io.Serializable;

/**
 * 一个下载任务当前的状态、进度与大小，由 {@link ResourceStatusProvider} 按任务 id 缓存
 */
public class DownloadInfo implements Serializable {

    /**
     * Every field is final, so a change in a task is recorded by building a new instance through
     * update, never by mutating an old one.
     */
    private final long taskId;
    private final DownloadStatus status;
    private final int progress;
    private final long fileSize;

    public DownloadInfo(long taskId, DownloadStatus status, int progress, long fileSize) {
        this.taskId = taskId;
        this.status = status;
        this.progress = progress;
        this.fileSize = fileSize;
    }

    /**
     * 用任务的最新状态刷新缓存
     */
    public static void update(DownloadTask task) {
        // A null task throws here before anything reaches the cache.
        ResourceStatusProvider.INSTANCE.putDownloadStatus(task.getTaskId(),
                new DownloadInfo(task.getTaskId(), task.getStatus(), task.getProgress(), task.getFileSize()));
    }

    public long getTaskId() {
        return taskId;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public long getFileSize() {
        return fileSize;
    }
}
