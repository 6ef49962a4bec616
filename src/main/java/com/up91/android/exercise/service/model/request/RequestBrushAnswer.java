/*
 * Top-level body for a batch brush submission: a serial id, the course and a list of BrushAnswer
 * items, each of which carries its own SerialId as well. All values are fixed by the constructor,
 * and the list is held as passed.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 批量提交的刷题答案。
 */
public class RequestBrushAnswer implements Serializable {

    @JsonProperty("SerialId")
    private String serialId;
    @JsonProperty("CourseId")
    private int courseId;
    @JsonProperty("Answers")
    private List<BrushAnswer> answers;

    public RequestBrushAnswer(String serialId, int courseId, List<BrushAnswer> answers) {
        this.serialId = serialId;
        this.courseId = courseId;
        this.answers = answers;
    }
}
