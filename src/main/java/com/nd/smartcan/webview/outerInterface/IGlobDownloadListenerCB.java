/*
 * Callback receiving a download request's URL, user agent, disposition, MIME type and length.
 */
package com.nd.smartcan.webview.outerInterface;

public interface IGlobDownloadListenerCB {
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength);

}
