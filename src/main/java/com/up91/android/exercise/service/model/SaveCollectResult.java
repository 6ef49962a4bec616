/*
 * An outgoing Jackson body whose QuestionId and Result are strings, unlike the int fields of
 * CollectResult. It has only setters, so values go in but are never read back through this class.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 提交的收藏结果。
 */
public class SaveCollectResult implements Serializable {

    @JsonProperty("QuestionId")
    private String questionId;
    @JsonProperty("Result")
    private String result;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
