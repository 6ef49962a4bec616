/*
 * Mutable pair of upload and download address strings; both are null until set and are stored
 * without checks or normalization.
 */
package com.nd.smartcan.content.model;

/**
 * 内容服务的一组上传、下载地址
 */
public class HostData {
    private String mUpload;
    private String mDownload;

    public String getUpload() {
        return mUpload;
    }

    public void setUpload(String upload) {
        mUpload = upload;
    }

    public String getDownload() {
        return mDownload;
    }

    public void setDownload(String download) {
        mDownload = download;
    }
}
