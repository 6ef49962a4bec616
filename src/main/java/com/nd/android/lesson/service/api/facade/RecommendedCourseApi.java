/*
 * Blocking wrappers for course lists: coupon courses by tag and page, with a course id to skip
 * passed through, and special courses by the all and sign arguments.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.SpecialCourses;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;

import java.util.ArrayList;

public class RecommendedCourseApi {
	
	public static CourseRecommendedList getRecommendedCourses(int tagId, int pageIndex,int courseIdToSkip) throws BizException {
		return AppClient.INSTANCE.getApi().getCouponCourses(tagId, pageIndex, courseIdToSkip);
	}
	
	public static ArrayList<SpecialCourses> getSpecialCourses(int all, int sign) throws BizException {
		return AppClient.INSTANCE.getApi().getSpecialCourseList(all, sign);
		
	}
}
