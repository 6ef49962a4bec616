/*
 * Lifecycle states shared by tasks and resources. The helper predicates group them, so callers
 * don't compare against single constants.
 */
package com.nd.hy.android.download.core.data.model;

/**
 * 下载任务状态，按名字存入数据库（status 列）
 */
public enum DownloadStatus {
    /**
     * This is the starting state of every resource built with the three-argument DownloadResource
     * constructor.
     */
    STATUS_UNDEFINED,
    STATUS_WAITING,
    STATUS_PREPARING,
    STATUS_DOWNLOADING,
    STATUS_PAUSE,
    STATUS_PAUSE_FOR_NETWORK,
    STATUS_PAUSE_FOR_NETWORK_CHANGE,
    STATUS_COMPLETED,
    STATUS_ERROR;

    public boolean isCompleted() {
        return this == STATUS_COMPLETED;
    }

    public boolean isError() {
        return this == STATUS_ERROR;
    }

    /**
     * 用户暂停和因网络暂停都算暂停
     */
    public boolean isPause() {
        return this == STATUS_PAUSE || this == STATUS_PAUSE_FOR_NETWORK || this == STATUS_PAUSE_FOR_NETWORK_CHANGE;
    }
}
