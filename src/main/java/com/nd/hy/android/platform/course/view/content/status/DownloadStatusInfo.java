/*
 * A snapshot of one download task that cannot change: its status, its percent done and its file
 * size. A new instance is made for each update.
 */
package com.nd.hy.android.platform.course.view.content.status;

import com.nd.hy.android.download.core.data.model.DownloadStatus;

/**
 * 一个资源下载任务的状态、进度（百分比）与文件大小，由 {@link ResourceStatusProvider} 按任务 id 缓存
 */
public class DownloadStatusInfo {

    private final DownloadStatus status;
    private final int perCent;
    /**
     * Set in the constructor but not exposed by a getter.
     */
    private final long fileSize;

    public DownloadStatusInfo(DownloadStatus status, int perCent, long fileSize) {
        this.status = status;
        this.perCent = perCent;
        this.fileSize = fileSize;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public int getPerCent() {
        return perCent;
    }
}
