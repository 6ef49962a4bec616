/*
 * Operations a bound client can call on the download service: handler and factory registration,
 * task control by id, network policy switches and directory cleanup.
 */
package com.nd.hy.android.download.core.service;

import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.download.core.service.http.ServiceCallback;

import java.util.List;

/**
 * 下载服务对外的操作
 */
public interface DownloadServiceProxy {

    void setDefaultRepositoryHandler(DownloadTaskListener handler);

    void setRepositoryHandler(String repositoryId, DownloadTaskListener handler);

    boolean hasRepositoryHandler(String repositoryId);

    void setDownloadThreadFactory(ServiceCallback callback);

    /**
     * The single-id forms behave like the list forms with a one-element list.
     */
    void start(long taskId);

    void start(List<Long> taskIds);

    void pause(long taskId);

    void pause(List<Long> taskIds);

    void pauseAll();

    void reDownload(long taskId);

    /**
     * forceDelete is passed unchanged to the thread manager's delete.
     */
    void delete(long taskId, boolean forceDelete);

    void setDownloadOnlyWifi(boolean onlyWifi);

    void setPauseOnNetworkChange(boolean pauseOnNetworkChange);

    void setMaxDownloadThreadCount(int threadCount);

    void setAutoRetry(boolean autoRetry);

    void setTaskWifiOnly(long taskId, boolean wifiOnly);

    boolean deleteTaskDirectory(String taskDirectory);
}
