/*
 * Gets live course schedules for the session's current status and keeps no fields of its own.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.facade.LiveScheduleApi;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveCourseScheduleRequest implements Action {

    public LiveCourseScheduleRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ArrayList<LiveCourseSchedules> fetch() throws Exception {
        // The status is read from AssistSession when fetch runs, not when the request is built, so
        // a later session change affects the result; ArrayList is Serializable, which suits
        // execute.
        return LiveScheduleApi.getLiveSchedules(AssistSession.getInstance().getStatus());
    }
}
