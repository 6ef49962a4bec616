/*
 * A question as the course data service returns it, read from JSON with unknown keys ignored.
 * CourseExerciseImpl.toQuestion turns it into the exercise module's Question: the type id picks
 * the QuestionType, and the answer becomes the standard answer.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 练习的题目：题型（1 单选，2 多选，3 判断，4 填空：一个空）、题干、选项和标准答案（如 "A"、"ABD"）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExerciseQuestion implements Serializable {

    @JsonProperty("question_id")
    private int questionId;

    /**
     * Compared with each QuestionType's type id in CourseExerciseImpl.toQuestion; a value that
     * matches none becomes single choice there.
     */
    @JsonProperty("question_type")
    private int questionType;

    @JsonProperty("body")
    private String body;

    @JsonProperty("options")
    private List<String> options;

    /**
     * For a completion question this text is stored as the answer to its single blank, numbered 1.
     */
    @JsonProperty("answer")
    private String answer;

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getBody() {
        return body;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }
}
