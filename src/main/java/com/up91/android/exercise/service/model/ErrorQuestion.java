/*
 * A read-only Jackson model in which one SerialId and one Type are shared by a whole list of
 * QuestionId values, so one response can name many questions.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 错题：一组题目id及其所在答题卡和错题类型。
 */
public class ErrorQuestion implements Serializable {

    /**
     * This is null when the key is absent, because Jackson leaves unmatched fields at their
     * defaults.
     */
    @JsonProperty("QuestionId")
    private List<Integer> questionId;
    @JsonProperty("SerialId")
    private String serialId;
    @JsonProperty("Type")
    private int type;

    public List<Integer> getQuestionId() {
        return questionId;
    }

    public String getSerialId() {
        return serialId;
    }

    public int getType() {
        return type;
    }
}
