/*
 * Two static, unsynchronized path fields; each stays null until assigned.
 */
package com.nd.hy.android.download.core.config;

/**
 * 下载路径：根目录（DownloadManager 设置）和文件存放目录（DownloadInitializer 初始化）
 */
public class DownloadPathConfig {
    public static String rootDirectory;
    public static String DOWNLOAD_DIR;
}
