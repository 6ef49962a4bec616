/*
 * One subtitle file of a video: its title, its URL and whether it is the default choice, read from
 * JSON with unknown keys ignored.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 字幕文件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubtitleItem implements Serializable {
    @JsonProperty("title")
    private String title;

    @JsonProperty("url")
    private String url;

    /**
     * A primitive, so it is false when the JSON has no is_default key; exposed through
     * isDefault().
     */
    @JsonProperty("is_default")
    private boolean defaultSubtitle;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDefault() {
        return defaultSubtitle;
    }
}
