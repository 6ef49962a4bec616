/*
 * Sets up the directory where downloaded files are stored, and holds the download component's
 * user-facing error messages as string constants.
 */
package com.nd.hy.android.download.core.config;

import android.content.Context;

import java.io.File;

/**
 * 下载组件初始化和错误信息
 */
public class DownloadInitializer {
    public static final String ERROR_GENERIC = "下载出错";
    public static final String ERROR_CLIENT = "请求错误";
    public static final String ERROR_SERVER = "服务器错误";
    public static final String ERROR_NETWORK = "网络错误";
    public static final String ERROR_FILE_SIZE = "文件大小无效";
    public static final String ERROR_FILE_TOO_LARGE = "存储空间不足";
    public static final String ERROR_INCOMPLETE = "文件下载不完整";
    public static final String ERROR_INVALID_PARAM = "参数无效";
    public static final String ERROR_HANDLER_NOT_SET = "未设置资源处理器";
    public static final String ERROR_UNSUPPORTED_REPOSITORY = "不支持的资源类型";

    /**
     * 准备文件存放目录
     */
    public static void initialize(Context context) {
        File dir = context.getExternalFilesDir("download");
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback is a
        // "download" folder in internal app storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // DOWNLOAD_DIR stays null until this line runs.
        DownloadPathConfig.DOWNLOAD_DIR = dir.getAbsolutePath();
    }
}
