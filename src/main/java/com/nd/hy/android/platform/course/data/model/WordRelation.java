/*
 * One group of in-video questions: the playback time in seconds at which they appear and their
 * question ids.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 视频时间点（秒）上弹出的习题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WordRelation implements Serializable {
    /**
     * Seconds into the video; an int, so it is 0 when the key is absent.
     */
    @JsonProperty("duration")
    private int duration;

    /**
     * The ids can be fetched through CourseApi.getQuestions, joined with commas.
     */
    @JsonProperty("question_ids")
    private List<Integer> questionIds;

    public int getDuration() {
        return duration;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }
}
