/*
 * Requests a page of recommended courses of a given type through
 * RecommendedCourseApi.getRecommendedCourses, and returns the CourseRecommendedList from execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.facade.RecommendedCourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class RecommendedCoursesRequest implements Action {

    private int type;
    private int pageIndex;
    private int pageSize;

    public RecommendedCoursesRequest(int type, int pageIndex, int pageSize) {
        this.type = type;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public RecommendedCoursesRequest() {
    }

    @Override
    public Serializable execute() throws Exception {

        return fetch();
    }

    public CourseRecommendedList fetch() throws Exception {
        // The arguments keep the constructor order of type, pageIndex and pageSize. For example,
        // new RecommendedCoursesRequest(2, 0, 20) sends 2, 0 and 20, and the no-arg form sends
        // three zeros.
        return RecommendedCourseApi.getRecommendedCourses(type, pageIndex, pageSize);
    }
}
