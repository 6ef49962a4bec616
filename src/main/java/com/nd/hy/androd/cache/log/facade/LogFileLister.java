/*
 * Returns the contents of the directory that holds the file written by the logger's "FILE"
 * appender, logging the name and size of each regular file along the way. It returns null when no
 * such appender is registered, its file name is empty, or the directory lists nothing.
 */
package com.nd.hy.androd.cache.log.facade;

import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.android.logger.core.LogManager;
import com.nd.hy.android.logger.core.appender.impl.FileDateSizeAppender;
import com.nd.hy.android.logger.core.util.FileNameUtils;

import java.io.File;

/**
 * Desc:获取 nd全局日志 文件列表
 */
public class LogFileLister {

    private static final String TAG = LogFileLister.class.getSimpleName();

    /**
     * 获取nd 日志文件列表
     */
    public static File[] listLogFiles() {
        FileDateSizeAppender fileAppender = ((FileDateSizeAppender) LogManager.getInstance().getAppender("FILE"));

        if (fileAppender != null) {
            final String filePath = fileAppender.getFileName();
            if (!TextUtils.isEmpty(filePath)) {
                String fileName = FileNameUtils.resolveFileName(filePath);

                // Lists the parent directory of the resolved log file, so archives and any
                // subdirectories are included in the returned array.
                File[] files = new File(fileName).getParentFile().listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file.isFile())
                            Log.i(TAG, "fileName = " + file.getName() + "---fileSize = " + file.length() / 1000 + "kb");
                    }
                    // The whole listing is returned, directories included, although only regular
                    // files were logged; sizes are divided by 1000 with integer division, so 2,500
                    // bytes prints as "2kb".
                    return files;
                }
            }
        }
        return null;
    }
}
