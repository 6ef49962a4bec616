/*
 * Adds a Scores list to RequestAnswer, so a subjective answer carries the user's own scores
 * alongside the question id, answers and cost passed to super.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.List;

/**
 * 带自评分的主观题答案。
 */
public class SubjectRequestAnswer extends RequestAnswer {

    @JsonProperty("Scores")
    private List<Float> scores;

    public SubjectRequestAnswer(int questionId, List<String> answers, int costSeconds, List<Float> scores) {
        super(questionId, answers, costSeconds);
        this.scores = scores;
    }
}
