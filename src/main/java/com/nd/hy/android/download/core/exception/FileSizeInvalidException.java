/*
 * A fetched file size can't be used. The message always comes from
 * DownloadInitializer.ERROR_FILE_SIZE, not from the caller.
 */
package com.nd.hy.android.download.core.exception;

import com.nd.hy.android.download.core.config.DownloadInitializer;

/**
 * 取得的文件大小无效
 */
public class FileSizeInvalidException extends DownloadException {
    public FileSizeInvalidException() {
        super(DownloadInitializer.ERROR_FILE_SIZE);
    }
}
