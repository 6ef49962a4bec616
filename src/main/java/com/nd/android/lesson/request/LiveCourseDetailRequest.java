/*
 * Loads a live course detail keyed by a course code string rather than a numeric id, and returns
 * it from execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 直播课程详情
 * <p>
 */
public class LiveCourseDetailRequest implements Action {

    private String courseCode;
    private boolean isLive;

    public LiveCourseDetailRequest(String courseCode, boolean isLive) {
        this.courseCode = courseCode;
        this.isLive = isLive;
    }

    public LiveCourseDetailRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public LiveCourseDetail fetch() throws Exception {
        // CourseCode and isLive pass straight through; the no-arg constructor leaves courseCode
        // null and isLive false, and those values are sent as they are.
        return CourseApi.getLiveCourseDetail(courseCode,isLive);
    }
}
