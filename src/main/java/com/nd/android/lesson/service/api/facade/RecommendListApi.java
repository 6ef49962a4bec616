/*
 * Fetches one page of courses for an app module as a CourseRecommendedList through a blocking
 * call, passing all arguments through unchanged.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

public class RecommendListApi {

	public static CourseRecommendedList getRecommendedCourseList(int pageNumber, int pageSize, int module) throws BizException {
		return AppClient.INSTANCE.getApi().getCoursesByAppType(pageNumber, pageSize, module);
	}
}
