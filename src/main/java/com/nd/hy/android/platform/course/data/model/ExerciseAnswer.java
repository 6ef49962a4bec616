/*
 * One answer sent when an exercise is submitted: the question id and the answer text, written to
 * JSON under the names question_id and answer.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 提交的一道题的作答
 */
public class ExerciseAnswer implements Serializable {

    @JsonProperty("question_id")
    private int questionId;

    @JsonProperty("answer")
    private String answer;

    /**
     * Built by CourseExerciseImpl.submitPaperResult from each user answer on the paper.
     */
    public ExerciseAnswer(int questionId, String answer) {
        this.questionId = questionId;
        this.answer = answer;
    }
}
