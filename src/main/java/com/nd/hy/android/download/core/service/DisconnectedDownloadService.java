/*
 * Each method here only logs an error saying the service is not ready and does no other work.
 * Methods with a boolean result return false.
 */
package com.nd.hy.android.download.core.service;

import android.util.Log;

import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.download.core.service.http.ServiceCallback;

import java.util.List;

public class DisconnectedDownloadService implements DownloadServiceProxy {

    /**
     * Tag for every error logged below; it is the simple class name.
     */
    private static final String LOG_TAG = DisconnectedDownloadService.class.getSimpleName();

    /**
     * 设置默认 Repository 的状态处理监听
     */
    @Override
    public void setDefaultRepositoryHandler(DownloadTaskListener handler) {
        // The handler is not stored, so it will not receive any status changes.
        Log.e(LOG_TAG, "error call setDefaultRepositoryHandler, service is not ready");
    }

    /**
     * 设置指定 Repository 的状态处理监听
     */
    @Override
    public void setRepositoryHandler(String repositoryId, DownloadTaskListener handler) {
        Log.e(LOG_TAG, "error call setRepositoryHandler, service is not ready");
    }

    @Override
    public boolean hasRepositoryHandler(String repositoryId) {
        Log.e(LOG_TAG, "error call hasRepositoryHandler, service is not ready");
        // False means callers see that no handler is registered for any repository id.
        return false;
    }

    /**
     * 设置下载器工厂
     *
     * @param callback 注入进来
     */
    @Override
    public void setDownloadThreadFactory(ServiceCallback callback) {
        // The callback is dropped, so nothing is set up that could create download workers.
        Log.e(LOG_TAG, "error call setDownloadThreadFactory, service is not ready");
    }

    /**
     * 开始下载
     *
     * @param taskId 任务 Id
     */
    @Override
    public void start(long taskId) {
        // No task is started or queued, and no status change is saved or broadcast.
        Log.e(LOG_TAG, "error call start, service is not ready");
    }

    /**
     * 开始下载
     *
     * @param taskIds 任务 Id 列表
     */
    @Override
    public void start(List<Long> taskIds) {
        Log.e(LOG_TAG, "error call start, service is not ready");
    }

    @Override
    public void pause(long taskId) {
        Log.e(LOG_TAG, "error call pause, service is not ready");
    }

    @Override
    public void pause(List<Long> taskIds) {
        Log.e(LOG_TAG, "error call pause, service is not ready");
    }

    @Override
    public void pauseAll() {
        Log.e(LOG_TAG, "error call pauseAll, service is not ready");
    }

    @Override
    public void reDownload(long taskId) {
        Log.e(LOG_TAG, "error call reDownload, service is not ready");
    }

    /**
     * Neither the task record nor its files are touched, whatever forceDelete is.
     */
    @Override
    public void delete(long taskId, boolean forceDelete) {
        Log.e(LOG_TAG, "error call delete, service is not ready");
    }

    /**
     * 仅限 WiFi 下载
     *
     * @param onlyWifi 是否仅限 Wifi
     */
    @Override
    public void setDownloadOnlyWifi(boolean onlyWifi) {
        // The preference is not kept; it must be set again once a working service is in place.
        Log.e(LOG_TAG, "error call setDownloadOnlyWifi, service is not ready");

    }

    /**
     * 在网络状态变化时 是否暂停下载
     */
    @Override
    public void setPauseOnNetworkChange(boolean pauseOnNetworkChange) {
        Log.e(LOG_TAG, "error call setPauseOnNetworkChange, service is not ready");
    }

    /**
     * 设置最大下载线程数
     *
     * @param threadCount 线程数
     */
    @Override
    public void setMaxDownloadThreadCount(int threadCount) {
        Log.e(LOG_TAG, "error call setMaxDownloadThreadCount, service is not ready");
    }

    @Override
    public void setAutoRetry(boolean autoRetry) {
        Log.e(LOG_TAG, "error call setAutoRetry, service is not ready");
    }

    @Override
    public void setTaskWifiOnly(long taskId, boolean wifiOnly) {
        Log.e(LOG_TAG, "error call setTaskWifiOnly, service is not ready");
    }

    @Override
    public boolean deleteTaskDirectory(String taskDirectory) {
        Log.e(LOG_TAG, "error call deleteTaskDirectory, service is not ready");
        // False tells the caller that the directory was not deleted.
        return false;
    }
}
