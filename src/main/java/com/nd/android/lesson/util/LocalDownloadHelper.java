/*
 * Reads the local download-task and course tables for the current user. Each download task is tied
 * to a user and a course through extraData, which holds the user id and the course id separated by
 * underscores. The query methods filter on the user-id prefix and parse the second segment as the
 * course id. getEnrolledCourses joins per-course task counts with stored CourseInfo rows,
 * saveLastView writes progress onto a stored EnrolmentsCourse, and getPausedTaskIds lists tasks
 * stopped by network pauses or errors.
 */
package com.nd.android.lesson.util;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.UserLastView;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDownloadHelper {

    /**
     * Returns the ids of courses that have at least one download task for this user, in cursor
     * order; an empty list means none were found.
     */
    public static List<Long> getDownloadedCourseIds() {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        String completedSql = "extraData LIKE '" + uid + "_%'";
        // DISTINCT removes repeated extraData strings, not repeated course ids, so two tasks with
        // different extraData for the same course still add that id twice.
        String finishSql = new Select("extraData").distinct()
                .from(DownloadTask.class).where(completedSql).toSql();
        Cursor data = Cache.openDatabase().rawQuery(finishSql, null);
        List<Long> courseIds = new ArrayList<Long>();
        try {
            while (data.moveToNext()) {
                // For extraData "42_1001" this takes "1001" and adds 1001. A value with no
                // underscore, or with a non-numeric second segment, throws and ends the loop
                // early.
                String vals = data.getString(0).split("_")[1];
                courseIds.add(Long.valueOf(vals));
            }
        } catch (Throwable e) {
            // Keep the ids read so far
            return courseIds;
        } finally {
            // The cursor is closed on every path, including the early return from the catch.
            data.close();
        }
        return courseIds;
    }

    /**
     * Does nothing when no EnrolmentsCourse row matches the current user and courseId. Otherwise
     * it replaces that row's last view with a new one holding only the given percent and title,
     * then saves the row.
     */
    public static void saveLastView(long courseId, int coursePercent, String resTitle) {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        WhereCondition group = new WhereCondition("uid", uid).and("courseId", courseId);
        EnrolmentsCourse enrolmentsCourse = new Select().from(EnrolmentsCourse.class)
                .where(group.getClause(), group.getArgs()).executeSingle();
        if (enrolmentsCourse != null) {
            UserLastView userLastView = new UserLastView();
            userLastView.setCoursePercent(coursePercent);
            userLastView.setResTitle(resTitle);
            enrolmentsCourse.setUserLastView(userLastView);
            enrolmentsCourse.save();
        }
    }

    /**
     * Counts download tasks per course id for the current user, then builds one EnrolmentsCourse
     * for each of the user's stored CourseInfo rows that has at least one task. Example: extraData
     * rows 42_7, 42_7 and 42_9 give counts {7: 2, 9: 1}. With CourseInfo rows for courses 7 and 8,
     * the result holds one course, id 7, with resCount 2.
     */
    public static List<EnrolmentsCourse> getEnrolledCourses() {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        String finishSql = "extraData LIKE '" + uid + "_%'";
        // There is no DISTINCT here, unlike in getDownloadedCourseIds, because every task row must
        // be counted.
        String sql = new Select("extraData")
                .from(DownloadTask.class).where(finishSql).toSql();
        Cursor data = Cache.openDatabase().rawQuery(sql, null);
        Map<Long, Integer> taskMap = new HashMap<Long, Integer>();
        // Stays null when there are no tasks or no CourseInfo rows, and becomes an empty list when
        // CourseInfo rows exist but none has tasks. An exception thrown before it is assigned also
        // yields null.
        List<EnrolmentsCourse> enrolmentsCourses = null;
        try {
            while (data.moveToNext()) {
                String vals = data.getString(0).split("_")[1];
                long task = Long.valueOf(vals);
                if(taskMap.get(task) != null){
                    Integer counts = taskMap.get(task);
                    taskMap.put(task, counts+1);
                } else {
                    taskMap.put(task, 1);
                }
            }
            if(taskMap != null && taskMap.size() > 0){
                WhereCondition group = new WhereCondition("uid", uid);
                List<com.nd.android.lesson.model.CourseInfo> courseInfos = new Select().from(com.nd.android.lesson.model.CourseInfo.class)
                        .where(group.getClause(), group.getArgs()).execute();
                if(courseInfos != null && courseInfos.size() > 0){
                    enrolmentsCourses = new ArrayList<EnrolmentsCourse>();
                    for(com.nd.android.lesson.model.CourseInfo info : courseInfos){
                        long courseId = info.getCourseId();
                        // The CourseInfo rows set the order of the result, and task counts for
                        // courses with no CourseInfo row are dropped.
                        if(taskMap.get(courseId) != null){
                            EnrolmentsCourse enrolmentsCourse = new EnrolmentsCourse();
                            enrolmentsCourse.setUid(uid);
                            enrolmentsCourse.setCourseId(courseId);
                            enrolmentsCourse.setCourseTitle(info.getTitle());
                            enrolmentsCourse.setResCount(taskMap.get(courseId));
                            enrolmentsCourse.setUserLastView(info.getUserLastView());
                            // Covers are copied into new CourseCovers objects that keep the url
                            // and id; with no covers, setCourseCovers is never called.
                            List<Cover> covers = info.getCovers();
                            if(covers != null && covers.size() > 0){
                                List<EnrolmentsCourse.CourseCovers> courseCovers = new ArrayList<EnrolmentsCourse.CourseCovers>();
                                for(Cover cover : covers){
                                    EnrolmentsCourse.CourseCovers courseCover = new EnrolmentsCourse.CourseCovers();
                                    courseCover.setUrl(cover.getUrl());
                                    courseCover.setId(cover.getId());
                                    courseCovers.add(courseCover);
                                }
                                enrolmentsCourse.setCourseCovers(courseCovers);
                            }
                            enrolmentsCourses.add(enrolmentsCourse);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Keep the courses collected so far
            return enrolmentsCourses;
        } finally {
            data.close();
        }
        return enrolmentsCourses;
    }

    /**
     * Returns the task ids, not course ids, of this user's tasks whose status is one of the two
     * network-pause statuses or the error status; returns null when there are none.
     */
    public static List<Long> getPausedTaskIds() {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        String selection = "(status = '"
                + DownloadStatus.STATUS_PAUSE_FOR_NETWORK.name()
                + "' or status = '"
                + DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE.name()
                + "' or status = '"
                + DownloadStatus.STATUS_ERROR.name()
                + "') and extraData LIKE '"
                + uid + "_%'";

        List<DownloadTask> pausedTasksList = DownloadTaskDao.queryTasks(selection, new Object[0]);
        List<Long> courseIds = null;
        if (pausedTasksList != null && pausedTasksList.size() > 0) {
            courseIds = new ArrayList<Long>();
            for (DownloadTask task : pausedTasksList) {
                courseIds.add(task.getTaskId());
            }
        }
        return courseIds;
    }
}
