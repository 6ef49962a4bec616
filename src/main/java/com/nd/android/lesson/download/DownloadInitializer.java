package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.DownloadManager;

/**
 * 课程下载的初始化：确定下载目录并启动下载管理器，录播课（Gensee）走自己的下载任务
 */
public class DownloadInitializer {

    public static void init() {
        DownloadPositionHelper.setupDownloadDir();
        DownloadManager manager = DownloadManager.getInstance();
        manager.setServiceCallback(new RecordDownloadTaskFactory(true, manager.getRootDirectory()));
    }
}
