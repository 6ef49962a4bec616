/*
 * Runs PurchaseCheckApi.checkPurchased for the stored courseId and returns its Boolean from
 * execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.service.api.facade.PurchaseCheckApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class CourseStatusRequest implements Action {

    private long courseId;

    public CourseStatusRequest(long courseId) {
        this.courseId = courseId;
    }

    public CourseStatusRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    /**
     * The boxed Boolean is what lets execute return the answer as a Serializable; after the no-arg
     * constructor, courseId 0 is checked.
     */
    public Boolean fetch() throws Exception {
        return PurchaseCheckApi.checkPurchased(courseId);
    }
}
