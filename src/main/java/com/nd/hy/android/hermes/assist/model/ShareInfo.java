/*
 * Holds what is shared: title, text, link and image link. It cannot be changed after construction
 * and can be serialized.
 */
package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareInfo implements Serializable {

    private final String title;

    private final String text;

    private final String url;

    private final String imageUrl;

    /**
     * Arguments are stored as given, and null is accepted for any of them.
     */
    public ShareInfo(String title, String text, String url, String imageUrl) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
