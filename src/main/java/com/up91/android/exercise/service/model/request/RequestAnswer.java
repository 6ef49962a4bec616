/*
 * Immutable answer item for paper and race submissions, written once by the constructor and read
 * only by Jackson through its annotated fields.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 提交的一道题的答案：各小题答案与用时（秒）。
 */
public class RequestAnswer implements Serializable {

    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("Answers")
    private List<String> answers;
    @JsonProperty("CostSeconds")
    private int costSeconds;

    /**
     * The answers list is kept by reference, so it should stay unchanged until the request is
     * serialised.
     */
    public RequestAnswer(int questionId, List<String> answers, int costSeconds) {
        this.questionId = questionId;
        this.answers = answers;
        this.costSeconds = costSeconds;
    }
}
