/*
 * Process-wide holder of the ServiceCallback that builds download workers. setInstance(null)
 * restores a fresh default instead of storing null, so getInstance never returns null.
 */
package com.nd.hy.android.download.core.service.http;

/**
 * 当前使用的下载工作工厂（下载服务设置；未设置时用默认的 ServiceCallback）
 */
public class DownloadWorkerFactory {

    private static ServiceCallback instance = new ServiceCallback();

    public static ServiceCallback getInstance() {
        return instance;
    }

    public static void setInstance(ServiceCallback callback) {
        instance = callback != null ? callback : new ServiceCallback();
    }
}
