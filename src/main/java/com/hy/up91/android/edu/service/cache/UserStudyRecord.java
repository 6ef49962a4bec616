/*
 * Keeps a per-user count of study records in private shared preferences, and looks up the current
 * course in the local ActiveAndroid table. Both the key and the course lookup read the user state
 * from AssistModule at call time. Switching user or course therefore changes what these methods
 * read and write, with no reset needed.
 */
package com.hy.up91.android.edu.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 用户的学习记录数量，按用户保存，取到做题历史时更新
 */
public class UserStudyRecord {

    /**
     * One preferences file serves every user; the key keeps users apart, not the file.
     */
    private static final String PREFS = "USER_STUDY_RECORD";

    private static SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key() {
        // The user id suffix gives each user a separate counter, e.g. user 42 maps to
        // record_count_42.
        return "record_count_" + AssistModule.INSTANCE.getUserState().getUserId();
    }

    /** 当前学习的课程 id */
    public static int getCurrentCourseId() {
        return AssistModule.INSTANCE.getUserState().getCourseId();
    }

    /** 当前学习的课程（含所在套餐 id）；本地没有它的记录时是一个不属于任何套餐的课程 */
    public static Course getCurrentCourse() {
        Course course = new Select().from(Course.class).where("courseId = ?", getCurrentCourseId()).executeSingle();
        // Callers never get null; a fresh Course has courseId and packageId 0.
        return course != null ? course : new Course();
    }

    public static int getRecordCount() {
        // Returns 0 when the current user has no stored count yet.
        return prefs().getInt(key(), 0);
    }

    public static void setRecordCount(int count) {
        // apply() writes to disk asynchronously, but later reads in the same process see the new
        // value at once.
        prefs().edit().putInt(key(), count).apply();
    }
}
