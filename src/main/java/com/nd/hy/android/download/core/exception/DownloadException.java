/*
 * Checked failure of a download whose message is meant to be read as the error description.
 */
package com.nd.hy.android.download.core.exception;

/**
 * 下载失败，消息即错误说明
 */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
