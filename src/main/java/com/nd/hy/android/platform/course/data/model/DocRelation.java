/*
 * Read-only Jackson-mapped holder with one field; unknown JSON keys are ignored.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 文档的一页对应的视频时间点（秒）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocRelation implements Serializable {
    @JsonProperty("duration")
    private int duration;

    public int getDuration() {
        return duration;
    }
}
