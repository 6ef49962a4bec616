/*
 * Review summary of a course read from JSON: the number of reviews and their average score.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 课程评价汇总
 */
public class CourseTotalEvaluate implements Serializable {

    @JsonProperty("evaluate_count")
    private int evaluateCount;

    /**
     * A float from avg_evaluate_score. If the key is absent it stays 0.0, which cannot be told
     * apart from a real average of zero.
     */
    @JsonProperty("avg_evaluate_score")
    private float avgEvaluateScore;

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public float getAvgEvaluateScore() {
        return avgEvaluateScore;
    }

    public void setAvgEvaluateScore(float avgEvaluateScore) {
        this.avgEvaluateScore = avgEvaluateScore;
    }
}
