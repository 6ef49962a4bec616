/*
 * Resolves configured log file names to absolute paths, anchoring relative names in the app's
 * files directory.
 */
package com.nd.hy.android.logger.core.util;

import android.content.Context;

import com.nd.hy.android.logger.core.platform.AndroidPlatform;

import java.io.File;

/**
 * 日志文件名
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /**
     * 相对路径按应用的 files 目录解析，绝对路径原样返回
     */
    public static String resolveFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        if (file.isAbsolute()) {
            return file.getAbsolutePath();
        }
        Context context = AndroidPlatform.getContext();
        // Without a context set through AndroidPlatform, relative names resolve against the
        // current directory instead.
        File base = context == null ? new File(".") : context.getFilesDir();
        // For example, logs/log.txt becomes logs/log.txt under getFilesDir().
        return new File(base, fileName).getAbsolutePath();
    }
}
