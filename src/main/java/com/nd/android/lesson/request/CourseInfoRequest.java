/*
 * Loads course information for the stored courseId through CourseApi.getCourseInfo, and execute
 * returns it as the Action result.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class CourseInfoRequest implements Action {

    private long courseId;

    /**
     * Leaves courseId at 0, which fetch then sends unchanged.
     */
    public CourseInfoRequest() {

    }

    public CourseInfoRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public CourseInfo fetch() throws Exception {
        return CourseApi.getCourseInfo(courseId);
    }
}
