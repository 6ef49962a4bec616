/*
 * Playback URLs for one quality and format pair of a video, as returned by CourseApi.getVideoUrls,
 * which sends a list of these per video.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 某清晰度和格式的视频的播放地址（多个候选地址）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoFileUrl implements Serializable {
    /**
     * Boxed, so a missing value stays null; the pair matches the quality and type of a
     * VideoFileItem.
     */
    @JsonProperty("quality")
    private Integer quality;

    @JsonProperty("type")
    private Integer type;

    /**
     * Several candidate addresses for the same file; null when the key is absent.
     */
    @JsonProperty("urls")
    private List<String> urls;

    public Integer getQuality() {
        return quality;
    }

    public Integer getType() {
        return type;
    }

    public List<String> getUrls() {
        return urls;
    }
}
