/*
 * Identifies the current user and course to the course platform's record keeping. The user id and
 * access token are read from AssistModule's user state on each call.
 */
package com.nd.android.lesson.view.adapter;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.view.common.IUserRecordPolicy;
import com.nd.hy.android.reader.core.model.Document;

public class Up91UserRecordPolicy implements IUserRecordPolicy {
    long mCourseId;

    public Up91UserRecordPolicy(long courseId) {
        mCourseId = courseId;
    }

    @Override
    public String getUserId() {
        return String.valueOf(AssistModule.INSTANCE.getUserState().getUserId());
    }

    @Override
    public String getUserAccessToken() {
        return AssistModule.INSTANCE.getUserState().getAccessToken();
    }

    @Override
    public String getTaskFilter() {

        // Joins the user and course ids with an underscore: user 42 and course 7 give "42_7".
        return AssistModule.INSTANCE.getUserState().getUserId() + "_" + String.valueOf(mCourseId);
    }

    @Override
    public Document.Type getDocType() {
        // Every document is reported as an image.
        return Document.Type.IMAGE;
    }

}
