package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.DownloadListener.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
