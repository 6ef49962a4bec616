/*
 * Loads a SimpleCourse for a long courseId through CourseApi.getSimpleCourse and returns it from
 * execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 课程简单详情
 * <p>
 */
public class SimpleCourseRequest implements Action {

    private long courseId;

    public SimpleCourseRequest() {

    }

    public SimpleCourseRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public SimpleCourse fetch() throws Exception {
        // Only courseId is passed, with no fixed extra argument as in CourseDetailRequest; after
        // the no-arg constructor courseId is 0, and 0 is sent.
        return CourseApi.getSimpleCourse(courseId);
    }
}
