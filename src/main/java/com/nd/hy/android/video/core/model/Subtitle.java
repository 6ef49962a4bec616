/*
 * Serializable holder of a subtitle's title and local file location. Both fields start null and
 * use plain getters and setters with no checks.
 */
package com.nd.hy.android.video.core.model;

import java.io.Serializable;

/**
 * 字幕：标题和本地文件地址
 */
public class Subtitle implements Serializable {
    private String title;
    private String localUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
