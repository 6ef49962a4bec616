/*
 * Request body that carries a list of course ids and serialises to JSON as an object with one
 * "CourseIds" array. The list is set once in the constructor and never changed here.
 */
package com.hy.up91.android.edu.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 查询课程是否加入的请求体
 */
public class HasJoinBody implements Serializable {

    /**
     * Stores the caller's list by reference, so later changes to that list show up in the
     * serialised body.
     */
    public HasJoinBody(List<Integer> courseIds) {
        this.courseIds = courseIds;
    }

    @JsonProperty("CourseIds")
    private List<Integer> courseIds;

    public List<Integer> getCourseIds() {
        return courseIds;
    }
}
