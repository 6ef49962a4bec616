/*
 * Persisted entry of a task that still has to be parsed. The name picks a handler, the uri points
 * at the source, and extraData carries JSON that handlers can extend through the setter. The
 * downloadTask column ties it to its task for DownloadTask.getRepositories.
 */
package com.nd.hy.android.download.core.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 资源仓库：任务里待解析的一项（name 选处理器，uri 指向资源），解析后得到下载资源
 */
@Table(name = "ResourceRepository", id = "_id")
public class ResourceRepository extends Model {

    @Column(name = "name")
    private String name;

    @Column(name = "uri")
    private String uri;

    @Column(name = "extraData")
    private String extraData;

    @Column(name = "consume")
    private boolean consume;

    /**
     * This must be set before save(), because DownloadTask.getRepositories finds repositories only
     * through this column.
     */
    @Column(name = "downloadTask")
    private DownloadTask downloadTask;

    /**
     * ActiveAndroid uses this no-argument constructor when it loads rows.
     */
    public ResourceRepository() {
    }

    /**
     * extraData 是建任务时带上的数据（JSON），处理器解析时会往里添加
     */
    public ResourceRepository(String name, String uri, String extraData) {
        this.name = name;
        this.uri = uri;
        this.extraData = extraData;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isConsume() {
        return consume;
    }

    public void setConsume(boolean consume) {
        this.consume = consume;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }
}
