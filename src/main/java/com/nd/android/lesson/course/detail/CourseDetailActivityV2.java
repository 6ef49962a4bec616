/*
 * Course screen that places one CourseDetailFragment in its fl_course_detail container and sends
 * the back key to that fragment's goBack. start launches it with the same COURSE_ID and
 * course_title extras as the book screen.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

public class CourseDetailActivityV2 extends AssistActivity {

    private CourseDetailFragment detailFragment;

    public static void start(Context context, long id, String title) {
        Bundle bundle = new Bundle();
        bundle.putLong("COURSE_ID", id);
        bundle.putString("course_title", title);
        Intent intent = new Intent(context, CourseDetailActivityV2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // On recreation the manager restores the fragment into the container, so a new one is
        // added only when none is found.
        detailFragment =
                (CourseDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_course_detail);

        if (detailFragment == null) {
            detailFragment = CourseDetailFragment.newInstance();
            final FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            transaction.replace(R.id.fl_course_detail, detailFragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Once initViews has set the field, back handling is left to goBack, and super runs only
        // while the field is still null.
        if (detailFragment != null) {
            detailFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
