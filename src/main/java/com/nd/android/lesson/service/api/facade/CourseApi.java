/*
 * Gathers course data from the API client for the course screens: details, catalogs, buy info,
 * evaluations, live details and schedules, enrolments and recommendations. Blocking methods return
 * models and may throw BizException. Rx methods return Observables, and two of them save each
 * non-null result through StudyDataManager as it passes. getCourseDetail,
 * getCourseDetailWithEvaluate and getCourseEvaluateDetail run several blocking requests in
 * sequence and combine the results, with the session's own evaluation placed first where present.
 * getLiveCourseSchedules labels each schedule's date relative to server time.
 */
package com.nd.android.lesson.service.api.facade;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.CourseEvaluatePair;
import com.nd.android.lesson.model.BookOrderWapper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseBuyInfo;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.MyCoursesWithLiveInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CourseApi {

	public static CourseInfo getCourseInfo(long courseId) throws BizException {
		// The course id is sent with a fixed second argument of 2, as in getCourseBuyInfo and the
		// catalog calls.
		return AppClient.INSTANCE.getApi().getCourseDetails(courseId, 2);
	}

	public static CourseBuyInfo getCourseBuyInfo(long courseId) {
		return AppClient.INSTANCE.getApi().getCourseBuyInfo(courseId, 2);
	}

	public static SimpleCourse getSimpleCourse(long courseId) {
		return AppClient.INSTANCE.getApi().getCourse(courseId);
	}

	public static rx.Observable<CourseInfo> getCourseInfoRx(int courseId) {

		return AppClient.INSTANCE
				.getRxApi()
				.getCourseDetailsAsync(courseId, 2).flatMap(new rx.functions.Func1<CourseInfo, rx.Observable<CourseInfo>>() {

			@Override
			public rx.Observable<CourseInfo> call(CourseInfo courseInfo) {
				// Non-null results are cached before being re-emitted; a null result is still
				// passed on unchanged.
				if (courseInfo != null) {
					StudyDataManager.saveCourseInfo(courseInfo);
				}
				return rx.Observable.just(courseInfo);
			}
		});

	}

	/**
	 * 获取课程的章节内容
	 * 
	 * @param lessonId
	 *            课程的id
	 */
	public static Chapter getChapter(long lessonId) throws BizException {
		return AppClient.INSTANCE.getApi().getCourseCatalog(lessonId, 2);
	}

	public static rx.Observable<Chapter> getChapterRx(int lessonId) {
		return AppClient.INSTANCE.getRxApi().getCourseCatalogs(lessonId, 2).flatMap(new rx.functions.Func1<Chapter, rx.Observable<Chapter>>() {
			@Override
			public rx.Observable<Chapter> call(Chapter chapter) {
				// Saves under the requested lessonId, and re-emits the chapter whether or not it
				// was saved.
				if (chapter != null) {
					StudyDataManager.saveChapter(chapter, lessonId);
				}
				return rx.Observable.just(chapter);
			}
		});
	}

	public static CourseDetail getCourseDetail(long lessonId, int pageSize) throws BizException {
		// The four requests run one after another; any BizException stops the chain, and no
		// CourseDetail is built.
		CourseInfo info = getCourseInfo(lessonId);
		Chapter chapter = getChapter(lessonId);
		CourseTotalEvaluate courseTotalEvaluate = CourseTotalEvaluateApi.getCourseTotalEvaluate(lessonId);
		// Evaluations are always page 1 at the caller's pageSize, with the last flag true.
		CourseEvaluates courseEvaluates = EvaluateApi.getCourseEvaluates(lessonId, pageSize, 1, true);

		CourseDetail courseDetail = new CourseDetail(info, chapter, courseTotalEvaluate, courseEvaluates);
		return courseDetail;

	}

	/**
	 * 获取课程详情(当前用户评价插第一条)
	 * 
	 * @param lessonId
	 */
	public static CourseDetail getCourseDetailWithEvaluate(long lessonId) throws BizException {
		CourseInfo info = getCourseInfo(lessonId);
		Chapter chapter = getChapter(lessonId);
		CourseTotalEvaluate courseTotalEvaluate = CourseTotalEvaluateApi.getCourseTotalEvaluate(lessonId);
		CourseEvaluates courseEvaluates = null;

		// Blocks until the Rx call emits; an empty result gives null and takes the else branch.
		CourseEvaluate courseEvaluate = EvaluateApi.getMyCourseEvaluateRx((int) lessonId).toBlocking().firstOrDefault((CourseEvaluate) null);
		if (courseEvaluate != null) {
			// When the own evaluation exists, it is the only item in the list, and no page of
			// other evaluations is fetched.
			courseEvaluates = new CourseEvaluates();
			List<CourseEvaluate> items = new ArrayList<CourseEvaluate>();
			items.add(courseEvaluate);
			courseEvaluates.setItems(items);

			int evaluateCount = courseTotalEvaluate.getEvaluateCount();
			// A visibility of 0 adds one to the count, so a total of 12 becomes 13 on both the
			// list and the total object.
			if (courseEvaluate.getVisible() == 0) {
				evaluateCount++;
			}

			courseEvaluates.setCount(evaluateCount);
			courseTotalEvaluate.setEvaluateCount(evaluateCount);
		} else {
			// Without an own evaluation, fetches page 1 with a page size of 1.
			courseEvaluates = EvaluateApi.getCourseEvaluates(lessonId, 1, 1, true);
		}
		CourseDetail courseDetail = new CourseDetail(info, chapter, courseTotalEvaluate, courseEvaluates);

		return courseDetail;

	}

	/**
	 * 获取直播课程详情
	 */
	public static LiveCourseDetail getLiveCourseDetail(String lessonId, boolean hasMarket) throws BizException {
		LiveCourseDetail liveCourseDetail = AppClient.INSTANCE.getApi().getLiveCourseDetail(lessonId);

		// The nickname is filled only when hasMarket is true and details came back; otherwise the
		// personal info request is skipped.
		if (liveCourseDetail != null && hasMarket) {
			// 获取我,修改昵称
			BaseEntry<PersonalInfo> baseEntry = AppClient.INSTANCE.getNetApi()
					.getPersonalInfo();
			baseEntry.throwExceptionIfError();
			// The data may be null, and then the nickname stays as the detail response had it.
			if (baseEntry != null && baseEntry.getData() != null) {

				liveCourseDetail.setNickName(baseEntry.getData().getNickName());
			}
		}
		return liveCourseDetail;
	}
	
	public static rx.Observable<MyCoursesWithLiveInfo> getMyCoursesWithLive(int pageNumber, int pageSize) {
		return AppClient.INSTANCE.getApi().getMyCoursesWithLiveInfo(pageNumber, pageSize, true, true);
	}

	public static rx.Observable<BookOrderWapper> getBookOrders(int pageNumber, int pageSize) {
		// 7 is fixed as the first argument to getEnrolments; only paging varies.
		return AppClient.INSTANCE.getRxApi().getEnrolments(7, pageNumber, pageSize);
	}

	public static rx.Observable<BaseEntry<List<String>>> getCourseTags(int courseId) {
		return AppClient.INSTANCE.getNetApi().getExamTypes(courseId);
	}

	public static rx.Observable<List<LiveCourseSchedules>> getLiveCourseSchedules(int courseId, boolean isDatePick, boolean isAsc, int pageNum, int pageSize) {
		// doOnNext edits each emitted list in place, so subscribers receive the same schedule
		// objects with liveDate and liveTime set.
		return AppClient.INSTANCE.getRxApi().getSpecialLiveCourseSchedules(courseId, isDatePick, isAsc, pageNum, pageSize).doOnNext(new rx.functions.Action1<List<LiveCourseSchedules>>() {
			@Override
			public void call(final List<LiveCourseSchedules> liveCourseSchedules) {
				if (liveCourseSchedules != null && liveCourseSchedules.size() > 0) {

					String today = null;
					String tomorrow = null;
					String afterTomorrow = null;

					try {
						// Day keys are MM-dd strings derived from server time. Tomorrow adds
						// 86,400,000 ms, and the day after adds twice that, 172,800,000, which
						// still fits in an int.
						today = DateTimeUtils.formatWithPattern(DateTimeUtils.normalizeDate(AssistSession.getInstance()
								.getServerTime(), "yyyy-MM-dd HH:mm"), "MM-dd");
						tomorrow = DateTimeUtils.formatMillis(AssistSession.getInstance()
								.getServerTime() + 24 * 60 * 60 * 1000, "MM-dd");
						afterTomorrow = DateTimeUtils.formatMillis(AssistSession.getInstance()
								.getServerTime() + 24 * 60 * 60 * 1000 * 2, "MM-dd");

					} catch (ParseException e) {
						e.printStackTrace();
					}

					List<LiveCourseSchedules> mTempTodayList = new ArrayList<LiveCourseSchedules>();
					int todayCount = 0;

					for (LiveCourseSchedules liveSChedules : liveCourseSchedules) {

						// The branches are checked in order: today, tomorrow, then the day after.
						// A begin time whose MM-dd matches none of the three keys is labeled with
						// its own MM-dd.
						if (today.equals(com.nd.hy.android.hermes.assist.util.DateTimeUtils.formatWithPattern(
								com.nd.hy.android.hermes.assist.util.IsoDateUtils.parseDate(liveSChedules
										.getBeginTime()), "MM-dd"))) {
							liveSChedules.setLiveDate(AppContext.getString(R.string.today));
							mTempTodayList.add(liveSChedules);
							todayCount++;
						} else if (tomorrow.equals(com.nd.hy.android.hermes.assist.util.DateTimeUtils
								.formatWithPattern(IsoDateUtils.parseDate(liveSChedules.getBeginTime()), "MM-dd"))) {
							liveSChedules.setLiveDate(AppContext.getString(R.string.tomorrow));
						} else if (afterTomorrow.equals(com.nd.hy.android.hermes.assist.util.DateTimeUtils
								.formatWithPattern(IsoDateUtils.parseDate(liveSChedules.getBeginTime()), "MM-dd"))) {
							liveSChedules.setLiveDate(AppContext.getString(R.string.after_tomorrow));
						} else {
							liveSChedules.setLiveDate(com.nd.hy.android.hermes.assist.util.DateTimeUtils
									.formatWithPattern(com.nd.hy.android.hermes.assist.util.IsoDateUtils
											.parseDate(liveSChedules.getBeginTime()), "MM-dd"));
						}

						// The time label is always the begin time's HH:mm, whichever date branch
						// was taken.
						liveSChedules.setLiveTime(com.nd.hy.android.hermes.assist.util.DateTimeUtils
								.formatWithPattern(com.nd.hy.android.hermes.assist.util.IsoDateUtils
										.parseDate(liveSChedules.getBeginTime()), "HH:mm"));

					}

				}
			}
		});
	}

	public static rx.Observable<CourseRecommendedList> getCourseRecommendedPage(int pageNum, int pageSize, int lessonId,
			int sort, final String lessonName, int lessonLevel, int scheduleId) {
		return AppClient.INSTANCE.getApi().getSpecialCoursesByExamType(pageNum, pageSize, lessonId, sort, lessonName, lessonLevel, scheduleId);

	}

	public static rx.Observable<CourseRecommendedList> getCourseRecommendedRx(final int sort, int pageNum,
			int pageSize) {

		// The status argument is read from the session at call time; 7 and true are fixed.
		return AppClient.INSTANCE.getRxApi().getSpecialCourses(AssistSession.getInstance().getStatus(), sort, pageNum, pageSize, 7, true);

	}

	public static rx.Observable<List<CourseRecommended>> getCourseRecommendations(int courseId) {
		return AppClient.INSTANCE.getApi().getRecommendedCourses(courseId);
	}

	/**
	 * 获取课程评价
	 * 
	 * @param lessonId
	 *            课程ID
	 * @throws BizException
	 */
	public static CourseEvaluatePair getCourseEvaluateDetail(long lessonId, int pageNum, int pageSize)
			throws BizException {
		CourseEvaluates courseEvaluates = EvaluateApi.getCourseEvaluates(lessonId, pageSize, pageNum, true);
		List<CourseEvaluate> items = courseEvaluates.getItems();
		// Walks backwards so that removing an item does not shift the ones still to be checked.
		for (int i = items.size() - 1; i >= 0; i--) {
			// Items whose getUserId() equals AssistSession.getLastUpdateTime() are dropped, so the
			// own evaluation is not shown twice once it is inserted on page 1.
			if (items.get(i).getUserId() == AssistSession.getInstance().getLastUpdateTime()) {
				items.remove(i);
			}
		}
		CourseTotalEvaluate courseTotalEvaluate = null;
		// Totals and the own evaluation are added on page 1 only; other pages return a pair whose
		// total is null.
		if (pageNum == 1) {
			courseTotalEvaluate = CourseTotalEvaluateApi.getCourseTotalEvaluate(lessonId);
			CourseEvaluate courseEvaluate = EvaluateApi.getMyCourseEvaluateRx((int) lessonId).toBlocking()
					.firstOrDefault((CourseEvaluate)null); 
			if (courseEvaluate != null) {
				int evaluateCount = courseTotalEvaluate.getEvaluateCount();
				// The same count rule as getCourseDetailWithEvaluate applies: visibility 0 adds
				// one, taking 12 to 13.
				if (courseEvaluate.getVisible() == 0) {
					evaluateCount++;
				}
				courseTotalEvaluate.setEvaluateCount(evaluateCount);
				// Inserted at index 0 of the page list, so page 1 can hold up to pageSize plus one
				// items.
				courseEvaluates.getItems().add(0, courseEvaluate);
			}
		}
		return new CourseEvaluatePair(courseTotalEvaluate, courseEvaluates);
	}

	public static rx.Observable<List<CourseType>> getCourseTypes(int courseId) {
		return AppClient.INSTANCE.getApi().getSpecialCourseTypes(courseId);
	}
}
