/*
 * Describes a course review to submit. It is built once through the four-argument constructor and
 * cannot change afterwards, since there are no setters. Jackson then writes userId, courseId,
 * content and score under their snake_case keys, exactly as given.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 提交的课程评价
 */
public class SaveCourseEvaluate implements Serializable {

    @JsonProperty("user_id")
    private long userId;

    @JsonProperty("course_id")
    private int courseId;

    @JsonProperty("content")
    private String content;

    @JsonProperty("score")
    private int score;

    public SaveCourseEvaluate() {
    }

    public SaveCourseEvaluate(long userId, int courseId, String content, int score) {
        this.userId = userId;
        this.courseId = courseId;
        this.content = content;
        this.score = score;
    }

    public long getUserId() {
        return userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }
}
