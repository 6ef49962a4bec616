/*
 * Hosts the course study screen. launch checks the course id and sends it, with a first-open flag,
 * as intent extras. The @Restore fields use the same key names. afterCreate then puts a
 * CourseStudyFragment built from those fields into the single fl_root container.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.ErrorLogger;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * 学习主界面
 */
public class CourseStudyActivity extends com.nd.hy.android.platform.course.view.CourseStudyActivity {

    /**
     * Keyed by the same names that launch writes into the extras bundle.
     */
    @Restore("COURSE_ID")
    private int     courseId;
    @Restore("IS_FIRST_OPEN")
    private boolean isFirst;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_single_fragemnt;
    }

    /**
     * A course id of zero or below is only logged, and nothing starts, so the caller gets no
     * exception.
     */
    public static void launch(Context context, int courseId, boolean isFirstOpen) {
        if (courseId <= 0) {
            ErrorLogger.error("courseId is invalid.");
            return;
        }

        Intent intent = new Intent(context, CourseStudyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("COURSE_ID", courseId);
        bundle.putBoolean("IS_FIRST_OPEN", isFirstOpen);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Checks fl_root first so a recreated activity keeps the fragment already there instead of
        // building another from the fields.
        CourseStudyFragment fragment = (CourseStudyFragment) getSupportFragmentManager().findFragmentById(R.id.fl_root);

        if (fragment == null) {
            fragment = CourseStudyFragment.newInstance(courseId, isFirst);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_root, fragment);
            transaction.commit();
        }
    }

}
