/*
 * Fetches a page of special courses through RecommendedCourseApi.getSpecialCourses and returns the
 * list from execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.SpecialCourses;
import com.nd.android.lesson.service.api.facade.RecommendedCourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialCoursesRequest implements Action {

    private int pageIndex;
    private int pageSize;

    public SpecialCoursesRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public SpecialCoursesRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ArrayList<SpecialCourses> fetch() throws Exception {
        // ArrayList is Serializable, so execute can return the list directly; pageIndex and
        // pageSize go in constructor order and are 0 after the no-arg constructor.
        return RecommendedCourseApi.getSpecialCourses(pageIndex, pageSize);
    }
}
