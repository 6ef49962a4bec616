package com.hy.up91.android.edu.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 用户的学习记录数量，按用户保存，取到做题历史时更新
 */
public class UserStudyRecord {

    private static final String PREFS = "USER_STUDY_RECORD";

    private static SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key() {
        return "record_count_" + AssistModule.INSTANCE.getUserState().getUserId();
    }

    public static int getRecordCount() {
        return prefs().getInt(key(), 0);
    }

    public static void setRecordCount(int count) {
        prefs().edit().putInt(key(), count).apply();
    }
}
