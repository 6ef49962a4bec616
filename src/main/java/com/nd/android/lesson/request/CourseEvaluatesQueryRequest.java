/*
 * Fetches course evaluations through EvaluateApi.getCourseEvaluatesWithMine and returns them from
 * execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.service.api.facade.EvaluateApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 课程评论查询 - 分页
 * <p>
 */
public class CourseEvaluatesQueryRequest implements Action {

    private int courseId;
    private int pageIndex;
    private int pageSize;
    private boolean enabled;
    /**
     * Passed to the API as its third argument; the no-arg constructor leaves it false.
     */
    private boolean refresh;

    public CourseEvaluatesQueryRequest() {

    }


    public CourseEvaluatesQueryRequest(int courseId, int pageIndex, int pageSize, boolean enabled, boolean refresh) {
        this.courseId = courseId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.enabled = enabled;
        this.refresh = refresh;
    }


    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public CourseEvaluates fetch() throws Exception {
        // The call takes courseId, pageSize and refresh in that order. For example, new
        // CourseEvaluatesQueryRequest(3, 1, 20, true, false) sends 3, 20 and false.
        return EvaluateApi.getCourseEvaluatesWithMine(courseId, pageSize, refresh);
    }
}
