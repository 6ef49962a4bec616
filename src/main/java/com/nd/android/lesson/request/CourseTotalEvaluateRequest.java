/*
 * Loads a CourseTotalEvaluate for one int courseId through CourseTotalEvaluateApi and returns it
 * from execute as the Action result.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.service.api.facade.CourseTotalEvaluateApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 课程评价统计
 * <p>
 */
public class CourseTotalEvaluateRequest implements Action {

    private int courseId;

    /**
     * With this constructor courseId stays 0, and fetch sends that 0 to the API as it is.
     */
    public CourseTotalEvaluateRequest() {

    }

    public CourseTotalEvaluateRequest(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public CourseTotalEvaluate fetch() throws Exception {
        return CourseTotalEvaluateApi.getCourseTotalEvaluate(courseId);
    }
}
