/*
 * Picks the root download directory and sets up the shared DownloadManager. Each root is a hidden
 * folder named "." plus the MD5 of the package name, placed under one of three bases. The first
 * choice is the position saved for the current user in an object cache, as long as its volume
 * reports a nonzero total size. The second is the second cache directory, and the last is external
 * storage. setupDownloadDir initializes the manager, allows one thread and enables notifications;
 * choosePath only moves the root, so it depends on that initialization having happened first.
 */
package com.nd.android.lesson.download;

import android.content.Context;
import android.os.Environment;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.code.Md5;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.StorageUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.io.File;
import java.util.List;

public class DownloadPositionHelper {
    public static void setupDownloadDir() {
        ObjectCache<String, DownloadPosition> cache = new ObjectCache<>(AppContext.getAppContext(), "DOWNLOAD_POSITION_CACHE", DownloadPosition.class);
        String packageName = AppContext.getAppContext().getPackageName();
        // The cache key ends with the current user's id, so each user keeps their own saved
        // position; the result is null when none was saved.
        DownloadPosition downloadPosition = cache.get("DOWNLOAD_POSITION_CACHE_" + AssistModule.INSTANCE.getUserState().getUserId());
        // init must run before any DownloadManager.getInstance() call below.
        DownloadManager.init(AppContext.getAppContext(), Environment.getExternalStorageDirectory().getPath() + File.separator + "." + Md5.md5(packageName));
        // A total size of zero is taken to mean the saved volume is not available, so the code
        // falls back instead of using it.
        if (downloadPosition != null && StorageUtils.getTotalBytes(downloadPosition.getPath()) > 0) {
            DownloadManager.getInstance().setRootDownloadDirectory(downloadPosition.getPath() + File.separator + "." + Md5.md5(packageName));
        } else {
            // 替换下载目录
            List<String> cacheDirectories = StorageUtils.getCacheDirectories(AppContext.getAppContext());
            // Index 1 is the second cache directory, used only when at least two exist and it is
            // writable; otherwise the root stays at the init default under external storage.
            if (cacheDirectories.size() > 1 && new File(cacheDirectories.get(1)).canWrite()) {
                DownloadManager.getInstance().setRootDownloadDirectory(cacheDirectories.get(1) + File.separator + "." + Md5.md5(packageName));
            }
        }
        DownloadManager.getInstance().setNotificationEnabled(true);
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.setMaxThreadCount(1);
    }

    public static void choosePath(Context accessContext, String exceptPath) {
        ObjectCache<String, DownloadPosition> cache = new ObjectCache<String, DownloadPosition>(AppContext.getAppContext(), "DOWNLOAD_POSITION_CACHE", DownloadPosition.class);
        DownloadPosition downloadPosition = cache.get("DOWNLOAD_POSITION_CACHE_" + AssistModule.INSTANCE.getUserState().getUserId());
        String path;
        // A candidate is skipped when its path contains exceptPath; a null exceptPath skips
        // nothing.
        if (downloadPosition != null && StorageUtils.getTotalBytes(downloadPosition.getPath()) > 0 && (exceptPath == null || !downloadPosition.getPath().contains(exceptPath))) {
            path = (downloadPosition.getPath());
        } else {
            List<String> cacheDirectories = StorageUtils.getCacheDirectories(accessContext);
            if (cacheDirectories.size() > 1 && StorageUtils.getTotalBytes(cacheDirectories.get(1)) > 0 && (exceptPath == null || !cacheDirectories.get(1).contains(exceptPath))) {
                path = cacheDirectories.get(1);
            } else {
                // External storage is the final fallback and is used without the exceptPath check.
                path = Environment.getExternalStorageDirectory().getPath();
            }
        }
        DownloadManager.getInstance().setRootDownloadDirectory(path + File.separator + "." + Md5.md5(AppContext.getAppContext().getPackageName()));
    }

}
