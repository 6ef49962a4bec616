/*
 * Jackson model for whether the user has joined a course, read-only after parsing; a missing
 * IsJoined field leaves joined at its default of false.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 课程加入状态
 */
public class CourseJoinedStatus implements Serializable {

    @JsonProperty("CourseId")
    private int courseId;
    @JsonProperty("IsJoined")
    private boolean joined;

    public int getCourseId() {
        return courseId;
    }

    public boolean isJoined() {
        return joined;
    }
}
