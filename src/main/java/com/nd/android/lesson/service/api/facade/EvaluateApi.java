/*
 * Reads course evaluations: the session's own evaluation, one page of all evaluations, and a
 * merged page with the own evaluation first. The own evaluation is matched by
 * AssistSession.getLastUpdateTime(). That value is passed as the second query argument and
 * compared against each item's getUserId().
 */
package com.nd.android.lesson.service.api.facade;

import android.util.Log;

import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BizException;

import java.util.ArrayList;
import java.util.List;

public class EvaluateApi {

	/**
	 * 获取我的课程评价
	 * 
	 * @param courseId
	 *            课程id
	 */
	public static CourseEvaluate getMyCourseEvaluate(int courseId) throws BizException {
		return AppClient.INSTANCE.getApi().getUserCourseEvaluate(courseId, AssistSession.getInstance().getLastUpdateTime());
	}

	/**
	 * 获取我的课程评价
	 * 
	 * @param courseId
	 *            课程id
	 */
	public static rx.Observable<CourseEvaluate> getMyCourseEvaluateRx(int courseId) {
		return AppClient.INSTANCE.getRxApi().getUserCourseEvaluateAsync(courseId, AssistSession.getInstance().getLastUpdateTime());
	}
	
	/**
	 * 标记评价说明已读
	 * 
	 * @param courseEvaluateId
	 *            课程评论id
	 */
	public static rx.Observable<Void> markExplainRead(int courseEvaluateId) {
		return AppClient.INSTANCE.getRxApi().markExplainRead(courseEvaluateId);
	}

	/**
	 * 获取课程评价
	 * 
	 * @param lessonId
	 *            课程ID
	 */
	public static CourseEvaluates getCourseEvaluates(long lessonId, int pageSize, int pageNum, boolean withAdditional)
			throws BizException {
		return AppClient.INSTANCE.getApi().getCourseEvaluates(lessonId, pageSize, pageNum, withAdditional);
	}

	/**
	 * 获取课程评价，我的评论放在第一条。
	 * 
	 */
	public static CourseEvaluates getCourseEvaluatesWithMine(int lessonId, int pageNum, boolean hasAdditional)
			throws BizException {
		CourseEvaluates courseEvaluates = null;
		CourseEvaluate courseEvaluate = null;
		List<CourseEvaluate> resulList = new ArrayList<CourseEvaluate>();

		// 自己的评论
		if (!hasAdditional) {
			// When hasAdditional is true, the own evaluation is not fetched, and the list holds
			// only page items.
			try {
				courseEvaluate = getMyCourseEvaluate(lessonId);
				courseEvaluate.setCourseEvaluteType("MY_COURSEEVALUATE_TYPE");
				resulList.add(courseEvaluate);
			} catch (Exception e) {
				// Any failure, including a null result hitting setCourseEvaluteType, is logged and
				// swallowed, so the page still loads without the own entry.
				e.printStackTrace();
				Log.d("ServiceException", e.toString());
			}
		}

		courseEvaluates = getCourseEvaluates(lessonId, 10, pageNum, true);
		if (courseEvaluates != null) {

			if (courseEvaluates.getItems() != null && courseEvaluates.getItems().size() > 0) {
				// Iterates over a copy so that removing from the original list does not disturb
				// the loop.
				List<CourseEvaluate> courseEvaluateTemps = new ArrayList<CourseEvaluate>();
				courseEvaluateTemps.addAll(courseEvaluates.getItems());
				for (CourseEvaluate pageEvaluate : courseEvaluateTemps) {
					if (pageEvaluate.getUserId() == AssistSession.getInstance().getLastUpdateTime()) {
						courseEvaluates.getItems().remove(pageEvaluate);
						// Each removed match lowers the count by one. With 10 items and one match,
						// 9 items remain and the count drops by 1; the own entry is then followed
						// by those 9.
						courseEvaluates.setCount(courseEvaluates.getCount() - 1);
					}
				}

				resulList.addAll(courseEvaluates.getItems());
			}
		}

		courseEvaluates.setItems(resulList);
		courseEvaluates.setCount(courseEvaluates.getCount());

		return courseEvaluates;

	}

}
