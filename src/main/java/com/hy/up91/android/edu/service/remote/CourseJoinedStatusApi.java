/*
 * Asks the server whether one course has been joined for this app and returns the status list,
 * throwing BizException when the reply carries an error.
 */
package com.hy.up91.android.edu.service.remote;

import com.hy.up91.android.edu.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.CourseJoinedStatus;

import java.util.ArrayList;

/**
 * 课程是否加入API
 */
public class CourseJoinedStatusApi {

    //region 课程是否加入

    /**
     * 获取课程是否加入的状态
     */
    public static ArrayList<CourseJoinedStatus> getCourseJoinedStatus(int courseId) throws BizException {
        // The API takes a list of ids, so the single course id is wrapped in a one-element list.
        ArrayList<Integer> courseIds = new ArrayList<>();
        courseIds.add(courseId);
        BaseEntry<ArrayList<CourseJoinedStatus>> joinedStatusEntry = AppClient.INSTANCE.getApi().getJoinStatusList(courseIds, AppConstants.APP_ID);
        joinedStatusEntry.throwExceptionIfError();
        return joinedStatusEntry.getData();
    }

    //endregion
}
