/*
 * An immutable request body. The constructor fixes QuestionId and Content, and Jackson serializes
 * the annotated private fields directly because there are no getters.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 提交的我的笔记。
 */
public class SaveMyNote implements Serializable {

    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("Content")
    private String content;

    public SaveMyNote(int questionId, String content) {
        this.questionId = questionId;
        this.content = content;
    }
}
