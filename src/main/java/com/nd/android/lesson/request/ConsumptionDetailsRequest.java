/*
 * Loads one page of consumption details for a course, and execute hands back the result of fetch
 * so the Action framework receives it as a Serializable.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.service.api.facade.ConsumptionApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class ConsumptionDetailsRequest implements Action {

    private int courseId;
    private int pageIndex;

    public ConsumptionDetailsRequest(int courseId, int pageIndex) {
        this.courseId = courseId;
        this.pageIndex = pageIndex;
    }

    public ConsumptionDetailsRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ConsumptionDetails fetch() throws Exception {
        // Arguments go in the order the constructor stores them, courseId then pageIndex; the
        // no-arg constructor leaves both at 0.
        return ConsumptionApi.getConsumptionDetails(courseId,pageIndex);
    }
}
