/*
 * Jackson model for a course's share settings: title, text, link and image url, all strings taken
 * as sent and read-only after parsing; any field missing from the JSON stays null.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 课程分享配置
 */
public class ShareConfig implements Serializable {

    @JsonProperty("Title")
    private String title;
    @JsonProperty("Content")
    private String content;
    @JsonProperty("Url")
    private String url;
    @JsonProperty("ImageUrl")
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
