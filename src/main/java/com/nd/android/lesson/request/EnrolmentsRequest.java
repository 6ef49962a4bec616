/*
 * Fetches one page of enrolled courses from EnrolmentsApi.getEnrolledCourses and hands the
 * EnrolmentsCourses back through execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.service.api.facade.EnrolmentsApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class EnrolmentsRequest implements Action {

    private int pageIndex;
    private int pageSize;

    public EnrolmentsRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public EnrolmentsRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public EnrolmentsCourses fetch() throws Exception {
        // No user or course id is sent, only pageIndex and pageSize, and both are 0 if the no-arg
        // constructor was used.
        return EnrolmentsApi.getEnrolledCourses(pageIndex, pageSize);
    }
}
