/*
 * Wraps a CourseEvaluateApi.submitCourseEvaluate call built from a course id, a page index and a
 * keyword, and returns its CourseEvaluate through execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.facade.CourseEvaluateApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class CourseEvaluateRequest implements Action {

    private int courseId;
    private String keyword;
    private int pageIndex;

    public CourseEvaluateRequest(){}

    public CourseEvaluateRequest(int courseId, int pageIndex, String keyword){
        this.courseId = courseId;
        this.pageIndex = pageIndex;
        this.keyword = keyword;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public CourseEvaluate fetch() throws Exception {
        // The call order is pageIndex, courseId, keyword, which differs from the constructor's
        // order of courseId, pageIndex, keyword; after the no-arg constructor keyword is null.
        return CourseEvaluateApi.submitCourseEvaluate(pageIndex, courseId, keyword);
    }
}
