/*
 * Sets up course downloads in a fixed order. It prepares the download directory, takes the
 * DownloadManager singleton and installs a RecordDownloadTaskFactory built from its root
 * directory. It then registers one handler per resource type name.
 */
package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.platform.course.view.download.DocumentResourceHandler;
import com.nd.hy.android.platform.course.view.model.ResourceType;

/**
 * 课程下载的初始化：确定下载目录并启动下载管理器，录播课（Gensee）走自己的下载任务；
 * 每种资源的仓库处理器按资源类型名注册（视频与录播共用 GenseeRecordRepositoryHandler）
 */
public class DownloadInitializer {

    public static void init() {
        DownloadPositionHelper.setupDownloadDir();
        DownloadManager manager = DownloadManager.getInstance();
        manager.setServiceCallback(new RecordDownloadTaskFactory(true, manager.getRootDirectory()));
        // name() yields the constant's own name, so the keys are the strings VIDEO and DOCUMENT.
        manager.addTaskListener(ResourceType.VIDEO.name(), new GenseeRecordRepositoryHandler());
        manager.addTaskListener(ResourceType.DOCUMENT.name(), new DocumentResourceHandler());
    }
}
