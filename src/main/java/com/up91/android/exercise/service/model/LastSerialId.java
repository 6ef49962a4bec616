/*
 * A read-only Jackson model that ties one QuestionId to the SerialId and Type of its latest answer
 * sheet. Unlike ErrorQuestion, it carries a single id rather than a list.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 题目最近一次作答所在的答题卡。
 */
public class LastSerialId implements Serializable {

    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("SerialId")
    private String serialId;
    @JsonProperty("Type")
    private int type;

    public int getQuestionId() {
        return questionId;
    }

    public String getSerialId() {
        return serialId;
    }

    public int getType() {
        return type;
    }
}
