/*
 * Immutable body for submitting race answers: race id, the RequestAnswer items and a Raw flag. All
 * are set once by the constructor and read only by Jackson, and the list is kept as passed.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 提交的竞赛答案。
 */
public class RequestRaceAnswer implements Serializable {

    @JsonProperty("RaceId")
    private int raceId;
    @JsonProperty("Answers")
    private List<RequestAnswer> answers;
    @JsonProperty("Raw")
    private boolean raw;

    public RequestRaceAnswer(int raceId, List<RequestAnswer> answers, boolean raw) {
        this.raceId = raceId;
        this.answers = answers;
        this.raw = raw;
    }
}
