/*
 * Reads live schedules from the API and syncs recent ones into the local ActiveAndroid table,
 * keyed by the user id. A sync replaces the user's rows with the fresh list and carries over each
 * matching row's alarm flag. An empty or null response deletes the user's rows instead.
 */
package com.nd.android.lesson.service.api.facade;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.base.ModelRepository;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class LiveScheduleApi {

	/**
	 * 获取直播课程表
	 * 
	 * @param courseId
	 *            课程id
	 */
	public static ArrayList<LiveCourseSchedules> getLiveSchedules(int courseId) throws BizException {
		return AppClient.INSTANCE.getApi().getSpecialLiveSchedules(Integer.MAX_VALUE, courseId);
	}

	/**
	 * 更新直播课程表
	 * 
	 * @throws BizException
	 */
	public static void syncLiveSchedules(int courseId) throws BizException {
		ArrayList<LiveCourseSchedules> liveCourseSchedulesList = AppClient.INSTANCE.getApi().getRecentLiveCourseSchedules(courseId);
		if (liveCourseSchedulesList != null && liveCourseSchedulesList.size() > 0) {

			WhereCondition where = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId() + "");
			// Local rows are read before the replace below, because that replace would discard the
			// alarm flags being copied.
			List<LiveCourseSchedules> liveCourseSchedules = new Select().from(LiveCourseSchedules.class)
					.where(where.getClause(), where.getArgs()).execute();

			for (LiveCourseSchedules liveSChedules : liveCourseSchedulesList) {
				// Every fetched schedule is saved with status 1 and with the user id as a string
				// uid.
				liveSChedules.setStatus(1);
				liveSChedules.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");

				// 只有当更新与本地相同时 , 才保存本地的设置闹铃与否标记
				if (liveCourseSchedules != null && liveCourseSchedules.size() > 0) {
					for (int i = 0; i < liveCourseSchedules.size(); i++) {
						// Matches by liveId; if several local rows share an id, the last one's
						// flag wins.
						if (liveSChedules.getLiveId() == liveCourseSchedules.get(i).getLiveId()) {
							liveSChedules.setIsSetAlarm(liveCourseSchedules.get(i).isSetAlarm());
						}
					}
				}

			}
			new ModelRepository<LiveCourseSchedules>(LiveCourseSchedules.class, where.getClause(), where.getArgs())
					.replaceAll(liveCourseSchedulesList);
		} else {// 如果远程访问直播课程表并没有数据，那么应该清空本地数据
			new Delete().from(LiveCourseSchedules.class).where("uid = ?", AssistModule.INSTANCE.getUserState().getUserId())
					.execute();
		}
	}

}
