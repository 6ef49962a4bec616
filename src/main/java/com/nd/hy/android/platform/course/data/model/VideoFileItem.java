/*
 * One available file of a video, described only by its quality and format type codes, read from
 * JSON with unknown keys ignored.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 视频的一种文件：清晰度（0-4）和格式类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoFileItem implements Serializable {
    /**
     * Integer rather than int, so a missing quality or type stays null instead of becoming 0.
     */
    @JsonProperty("quality")
    private Integer quality;

    @JsonProperty("type")
    private Integer type;

    public Integer getQuality() {
        return quality;
    }

    public Integer getType() {
        return type;
    }

}
