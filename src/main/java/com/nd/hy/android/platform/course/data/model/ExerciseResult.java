/*
 * The server's grading of a submitted exercise: how many answers were right out of how many
 * questions, read from JSON with unknown keys ignored.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 服务端批改的结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExerciseResult implements Serializable {

    @JsonProperty("right_count")
    private int rightCount;

    /**
     * The divisor of the percentage score in CourseExerciseImpl; for example, 7 right out of 9
     * gives round(77.8) = 78.
     */
    @JsonProperty("total_count")
    private int totalCount;

    public int getRightCount() {
        return rightCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
