/*
 * Passes a course id to the shared AppClient API to fetch that course's overall evaluation,
 * returning the result synchronously or throwing BizException.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

public class CourseTotalEvaluateApi {

    public static CourseTotalEvaluate getCourseTotalEvaluate(long courseId) throws BizException {

        return AppClient.INSTANCE.getApi().getCourseTotalEvaluate(courseId);

    }

}
