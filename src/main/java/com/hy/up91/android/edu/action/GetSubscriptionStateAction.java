/*
 * Fetches a Boolean subscription state for a course and user by calling the API client from
 * AppClient.INSTANCE directly, returning the BaseEntry wrapper as received.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetSubscriptionStateAction implements Action {

    private int courseId;
    private int userId;

    public GetSubscriptionStateAction() {
    }

    public GetSubscriptionStateAction(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }

    /**
     * The entry is not checked for errors here, so callers must inspect it themselves before
     * reading the Boolean.
     */
    public BaseEntry<Boolean> getSubscriptionState() throws Exception {
        return AppClient.INSTANCE.getApi().getSubscriptionState(courseId,userId);
    }

    @Override
    public Serializable execute() throws Exception {
        return getSubscriptionState();
    }
}
