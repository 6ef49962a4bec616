/*
 * Loads the detail of the course with the stored courseId and returns it through execute as the
 * Action result.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 课程详情
 * <p>
 */
public class CourseDetailRequest implements Action {

    private long courseId;

    public CourseDetailRequest() {

    }

    public CourseDetailRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public CourseDetail fetch() throws Exception {
        // The second argument is the fixed value 10 on every call and is not taken from any field.
        return CourseApi.getCourseDetail(courseId, 10);
    }
}
