/*
 * An exercise's title and the ids of its questions, read from JSON with unknown keys ignored;
 * CourseExerciseImpl uses it to build the Paper.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 练习资源：标题和题目 id
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExerciseResource implements Serializable {

    @JsonProperty("title")
    private String title;

    /**
     * Copied into the Paper's question id list; the exercise module later asks for these ids, and
     * they are joined with commas for the questions request.
     */
    @JsonProperty("question_ids")
    private List<Integer> questionIds;

    public String getTitle() {
        return title;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }
}
