/*
 * Jackson maps the server's QuestionId and Result keys onto a read-only pair for one collected
 * question. MarkListEntry holds a list of these.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 题目收藏结果：题目id与收藏状态。
 */
public class CollectResult implements Serializable {

    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("Result")
    private int result;

    public int getQuestionId() {
        return questionId;
    }

    public int getResult() {
        return result;
    }
}
