/*
 * A serializable holder for a user's race state exchanged as JSON through Jackson. It maps the
 * keys Status, SubDoneCount, SubQuestionCount and FormalStatTimeout to fields with plain getters
 * and setters. Nothing is checked, so a key missing from the JSON leaves its field at zero.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserRaceState implements Serializable {

    @JsonProperty("Status")
    private int status;
    /**
     * Nothing compares subDoneCount with subQuestionCount, so a done count above the total is kept
     * as given.
     */
    @JsonProperty("SubDoneCount")
    private int subDoneCount;
    @JsonProperty("SubQuestionCount")
    private int subQuestionCount;
    @JsonProperty("FormalStatTimeout")
    private long formalStatTimeout;

    public long getFormalStatTimeout() {
        return formalStatTimeout;
    }

    public void setFormalStatTimeout(long formalStatTimeout) {
        this.formalStatTimeout = formalStatTimeout;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubDoneCount() {
        return subDoneCount;
    }

    public void setSubDoneCount(int subDoneCount) {
        this.subDoneCount = subDoneCount;
    }

    public int getSubQuestionCount() {
        return subQuestionCount;
    }

    public void setSubQuestionCount(int subQuestionCount) {
        this.subQuestionCount = subQuestionCount;
    }

}
