/*
 * Submits course evaluations for the current user. A new evaluation with grade and content can be
 * sent blocking or as an Observable, and an additional text can be added to an existing one.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.model.AdditionalCourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.SaveCourseEvaluate;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BizException;

public class CourseEvaluateApi {

		public static CourseEvaluate submitCourseEvaluate(int grade, int lessonId, String content) throws BizException {
			// The user id is read from AssistModule's current user state at call time, not passed
			// in.
			SaveCourseEvaluate model = new SaveCourseEvaluate(AssistModule.INSTANCE.getUserState().getUserId(), lessonId, content, grade);
			return AppClient.INSTANCE.getApi().saveCourseEvaluate(model);
		}
		
		public static rx.Observable<CourseEvaluate> submitCourseEvaluateRx(int grade, int lessonId, String content) {
			SaveCourseEvaluate model = new SaveCourseEvaluate(AssistModule.INSTANCE.getUserState().getUserId(), lessonId, content, grade);
			return AppClient.INSTANCE.getRxApi().saveCourseEvaluateAsync(model);
		}
		
		public static CourseEvaluate submitAdditionalEvaluate(int lessonId, String content) throws BizException {
			// Only the content goes in the body; the target evaluation is chosen by lessonId in
			// the request.
			AdditionalCourseEvaluate model = new AdditionalCourseEvaluate(content);
			return AppClient.INSTANCE.getApi().updateCourseEvaluate(lessonId, model);
		}
}
