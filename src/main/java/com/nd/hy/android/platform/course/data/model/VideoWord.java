/*
 * The questions shown during a video, grouped by the playback point at which they appear, read
 * from JSON with unknown keys ignored.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 视频里穿插的习题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoWord implements Serializable {
    /**
     * Null when the JSON has no word_relations key.
     */
    @JsonProperty("word_relations")
    private List<WordRelation> wordRelations;

    public List<WordRelation> getWordRelations() {
        return wordRelations;
    }
}
