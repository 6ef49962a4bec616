/*
 * Reports on the storage behind DownloadPathConfig.DOWNLOAD_DIR: whether the directory exists or
 * can be created, whether it is writable, the free bytes on its partition, and recursive file
 * sizes. Every check resolves the directory first and treats a null path as unavailable.
 */
package com.nd.hy.android.download.core.util;

import android.os.StatFs;

import com.nd.hy.android.download.core.config.DownloadPathConfig;

import java.io.File;

/**
 * 下载目录所在存储的状态
 */
public class StorageUtils {

    private static File downloadDir() {
        return DownloadPathConfig.DOWNLOAD_DIR == null ? null : new File(DownloadPathConfig.DOWNLOAD_DIR);
    }

    public static boolean isSdCardAvailable() {
        File dir = downloadDir();
        // Creates the directory as a side effect when it is missing, and returns false if the
        // creation fails.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean isSdCardWritable() {
        File dir = downloadDir();
        return dir != null && dir.canWrite();
    }

    /**
     * 下载目录所在分区的可用字节数
     */
    public static long getAvailableSize() {
        File dir = downloadDir();
        if (dir == null || !dir.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getAbsolutePath());
        return stat.getAvailableBytes();
    }

    /**
     * 文件或目录（递归）的总字节数
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // Directories sum their children recursively; when listFiles returns null the directory
        // counts as 0.
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
