/*
 * Persisted record of one file to download, produced when a repository is parsed. It holds the
 * file's address, local path, size, progress and status, and links back to its repository and its
 * task. The download code reads and updates these fields as it runs and saves the row.
 * DownloadTask.getResources finds these rows by the downloadTask column, so a resource only shows
 * up under its task once that link is set and the row is saved.
 */
package com.nd.hy.android.download.core.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 一个要下载的文件（由仓库解析得到），记录本地路径、大小、进度和状态
 */
@Table(name = "DownloadResource", id = "_id")
public class DownloadResource extends Model {

    @Column(name = "uri")
    private String uri;

    @Column(name = "title")
    private String title;

    @Column(name = "localPath")
    private String localPath;

    @Column(name = "fileSize")
    private long fileSize;

    @Column(name = "progress")
    private int progress;

    @Column(name = "contentType")
    private String contentType;

    @Column(name = "extraData")
    private String extraData;

    /**
     * ActiveAndroid stores this enum by its constant name, so renaming a DownloadStatus constant
     * breaks rows that are already stored.
     */
    @Column(name = "status")
    private DownloadStatus status;

    /**
     * ActiveAndroid stores a Model reference column as the referenced row's id.
     */
    @Column(name = "repository")
    private ResourceRepository repository;

    /**
     * DownloadTask.getResources matches this column against the task id, so it must be set before
     * save() for the resource to be found.
     */
    @Column(name = "downloadTask")
    private DownloadTask downloadTask;

    /**
     * ActiveAndroid needs this no-argument constructor to build instances when it loads rows.
     */
    public DownloadResource() {
    }

    /**
     * The status starts as STATUS_UNDEFINED and progress as 0. A fileSize of 0 means unknown:
     * AbstractDownloadTask.execute then fetches the size and saves it before downloading.
     */
    public DownloadResource(String uri, String title, long fileSize) {
        this.uri = uri;
        this.title = title;
        this.fileSize = fileSize;
        this.status = DownloadStatus.STATUS_UNDEFINED;
    }

    /**
     * getId() is null until the row is saved, so an unsaved resource reports 0.
     */
    public long getResId() {
        Long id = getId();
        return id == null ? 0 : id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public ResourceRepository getRepository() {
        return repository;
    }

    public void setRepository(ResourceRepository repository) {
        this.repository = repository;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }
}
