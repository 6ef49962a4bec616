/*
 * One answered question in a batch brush submission, serialised by Jackson into the Answers array
 * of RequestBrushAnswer; only the serial id can be read back.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 刷题的一道题答案及所在答题卡。
 */
public class BrushAnswer implements Serializable {

    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("Answers")
    private List<String> answers;
    @JsonProperty("CostSeconds")
    private int costSeconds;
    @JsonProperty("SerialId")
    private String serialId;

    /**
     * The answers list is stored as passed, not copied, so later changes by the caller show up
     * when it is serialised.
     */
    public BrushAnswer(int questionId, List<String> answers, int costSeconds, String serialId) {
        this.questionId = questionId;
        this.answers = answers;
        this.costSeconds = costSeconds;
        this.serialId = serialId;
    }

    public String getSerialId() {
        return serialId;
    }
}
