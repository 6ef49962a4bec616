/*
 * Opens the my-courses screen hosting a single MyCoursesFragment. The caller's entry type travels
 * through the intent extras into the fragment's arguments.
 */
package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 我的课程
 */
public class MyCourseActivity extends AssistSingleFragmentActivity {

    private int entryType = 0;


    public static void start(Context context) {
        // Uses entry type 0 as the default.
        startWithEntryType(context, 0);
    }

    /**
     * 从入口进入页面
     *
     * @param entryType 入口类型
     */
    public static void startWithEntryType(Context context, int entryType) {
        Intent intent = new Intent(context, MyCourseActivity.class);
        intent.putExtra("entry_type", entryType);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        // Reuses a fragment already registered under the tag, for example after the activity is
        // recreated. Only a newly created instance receives the intent extras as arguments.
        MyCoursesFragment fragment = (MyCoursesFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = MyCoursesFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    protected String getFragmentTag() {
        // With entryType 0 the tag is entry_type_0.
        return "entry_type_" + entryType;
    }
}
