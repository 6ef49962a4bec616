/*
 * Loads one page of evaluations for a course through EvaluateApi.getCourseEvaluates, and execute
 * returns that CourseEvaluates as the Action result.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.service.api.facade.EvaluateApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 课程评价
 * <p>
 */
public class CourseEvaluatesRequest implements Action {

    /**
     * Held as a long and passed on as a long, so ids beyond the int range are not truncated here.
     */
    private long courseId;
    private int pageIndex;
    private int pageSize;
    private boolean enabled;


    public CourseEvaluatesRequest() {

    }

    public CourseEvaluatesRequest(long courseId, int pageIndex, int pageSize, boolean enabled) {
        this.courseId = courseId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.enabled = enabled;
    }


    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public CourseEvaluates fetch() throws Exception {
        // All four fields go in constructor order; after the no-arg constructor they are 0, 0, 0
        // and false.
        return EvaluateApi.getCourseEvaluates(courseId, pageIndex, pageSize, enabled);
    }
}
