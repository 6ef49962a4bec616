/*
 * Top-level body for submitting subjective self-grades: serial id and course plus
 * GradeSubjectiveAnswer items. They are fixed at construction and serialised by Jackson under
 * capitalised keys, and the list is held as passed.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 提交的主观题自评。
 */
public class RequestGradeSubject implements Serializable {

    @JsonProperty("SerialId")
    private String serialId;
    @JsonProperty("CourseId")
    private int courseId;
    @JsonProperty("Answers")
    private List<GradeSubjectiveAnswer> answers;

    public RequestGradeSubject(String serialId, int courseId, List<GradeSubjectiveAnswer> answers) {
        this.serialId = serialId;
        this.courseId = courseId;
        this.answers = answers;
    }
}
