/*
 * Hosts a single CourseDetailFragment for a book. start packs the course id and title as extras
 * for the launched activity, and createFragment reuses an existing fragment found by tag before it
 * makes a new one.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 用法
 * <p>
 * {@link BookDetailActivity#start(Context, long, String)}
 */
public class BookDetailActivity extends AssistSingleFragmentActivity {

    private CourseDetailFragment detailFragment;

    public static void start(Context context, long id, String title) {
        Bundle bundle = new Bundle();
        bundle.putLong("COURSE_ID", id);
        bundle.putString("course_title", title);
        Intent intent = new Intent(context, BookDetailActivity.class);
        // NEW_TASK lets this be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {

        // After recreation the manager may already hold the fragment under this tag, and reusing
        // it avoids a second copy.
        detailFragment = (CourseDetailFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());

        if (detailFragment == null)
            detailFragment = CourseDetailFragment.newInstance();
        return detailFragment;
    }
}
