/*
 * Jackson model pairing one special with its course list; courses is null, not empty, when the
 * JSON omits it, so readers must check.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 专题详情，可含课程详情
 */
public class CourseSpecial implements Serializable {

    @JsonProperty("Special")
    private Special special;
    @JsonProperty("Courses")
    private List<Course> courses;

    public Special getSpecial() {
        return special;
    }

    public List<Course> getCourses() {
        return courses;
    }
}
