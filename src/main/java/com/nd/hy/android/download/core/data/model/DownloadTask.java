/*
 * Persisted download task that owns a set of repositories and the resources parsed from them. It
 * keeps an overall status, progress, size and error text. Its two list getters run fresh database
 * queries on each call, matching the downloadTask column of ResourceRepository and
 * DownloadResource against this task's id, so they only see rows that were saved with that link.
 * The status may be null, which is why the predicates guard before calling into DownloadStatus.
 */
package com.nd.hy.android.download.core.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 一个下载任务：由若干资源仓库解析出若干下载资源，整体计进度
 */
@Table(name = "DownloadTask", id = "_id")
public class DownloadTask extends Model {

    @Column(name = "title")
    private String title;

    @Column(name = "description")
    private String description;

    @Column(name = "extraData")
    private String extraData;

    /**
     * This can be null for a task whose status was never set. isCompleted, isError and isPause
     * treat null as false.
     */
    @Column(name = "status")
    private DownloadStatus status;

    @Column(name = "progress")
    private int progress;

    @Column(name = "fileSize")
    private long fileSize;

    @Column(name = "error")
    private String error;

    /**
     * An unsaved task has a null id and reports 0. The two queries below then filter on 0.
     */
    public long getTaskId() {
        Long id = getId();
        return id == null ? 0 : id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * No caching: every call hits the database, so rows that are changed but not yet saved are not
     * reflected.
     */
    public List<ResourceRepository> getRepositories() {
        return new Select().from(ResourceRepository.class).where("downloadTask = ?", getTaskId()).execute();
    }

    public List<DownloadResource> getResources() {
        return new Select().from(DownloadResource.class).where("downloadTask = ?", getTaskId()).execute();
    }

    public boolean isCompleted() {
        return status != null && status.isCompleted();
    }

    /**
     * A direct == comparison needs no null guard, because a null status simply compares unequal.
     */
    public boolean isDownloading() {
        return status == DownloadStatus.STATUS_DOWNLOADING;
    }

    public boolean isPreparing() {
        return status == DownloadStatus.STATUS_PREPARING;
    }

    public boolean isWaiting() {
        return status == DownloadStatus.STATUS_WAITING;
    }

    public boolean isError() {
        return status != null && status.isError();
    }

    public boolean isPause() {
        return status != null && status.isPause();
    }
}
