/*
 * Serializable holder for one chosen storage path. After the no-argument constructor the path is
 * null until setPath is called.
 */
package com.nd.android.lesson.download;

import java.io.Serializable;

/**
 * 用户选定的下载存储位置（按用户缓存）
 */
public class DownloadPosition implements Serializable {

    private String path;

    public DownloadPosition() {
    }

    public DownloadPosition(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
