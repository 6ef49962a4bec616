/*
 * Holds no state: execute returns the Integer from CountApi.getCount, and the boxed value fits the
 * Serializable return type.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.service.api.courseapi.CountApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class CountRequest implements Action {



    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Integer fetch() throws Exception {
        return CountApi.getCount();
    }

}
