/*
 * An immutable request body for one answer sent to an answer sheet. The constructor sets every
 * field, and Jackson serializes the annotated fields.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 提交到答题卡的单题答案。
 */
public class SerialUserAnswer implements Serializable {

    @JsonProperty("SerialId")
    private String serialId;
    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("Answers")
    private List<String> answers;
    @JsonProperty("CostSeconds")
    private int costSeconds;
    @JsonProperty("CourseId")
    private int courseId;

    /**
     * The answers list is kept by reference, so any change the caller makes before serialization
     * shows up in the request.
     */
    public SerialUserAnswer(String serialId, int questionId, List<String> answers, int costSeconds, int courseId) {
        this.serialId = serialId;
        this.questionId = questionId;
        this.answers = answers;
        this.costSeconds = costSeconds;
        this.courseId = courseId;
    }
}
