/*
 * Probe task that, when run, deletes whatever lies at the resource's local path.
 */
package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.service.http.task.ResourceProbe;

import java.io.File;

/**
 * 清理一个 Gensee 录播资源已下载的文件：录播下载在 localPath 目录下（见 GenseeVodDownloadTask），整个目录删除
 */
public class GenseeRecordProbe extends ResourceProbe {

    public GenseeRecordProbe(DownloadResource resource) {
        super(resource);
    }

    @Override
    public void run() {
        String path = resource.getLocalPath();
        // A resource with no local path has nothing to remove, so run returns without deleting.
        if (path == null) {
            return;
        }
        delete(new File(path));
    }
}
