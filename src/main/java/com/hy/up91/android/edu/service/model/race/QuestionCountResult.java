/*
 * Holds a question count read from the JSON key "Count"; it stays 0 when the key is missing.
 */
package com.hy.up91.android.edu.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 题目数量
 */
public class QuestionCountResult implements Serializable {

    @JsonProperty("Count")
    private int count;

    public int getCount() {
        return count;
    }
}
