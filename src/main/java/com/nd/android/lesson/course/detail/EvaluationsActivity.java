/*
 * Full-screen evaluation list for one course. start passes COURSE_ID, which EvaluationsFragment
 * reads from this activity's intent, and initViews adds that fragment to fl_evaluations unless one
 * is already there.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * 课程详情-评论
 */
public class EvaluationsActivity extends AssistActivity {

    public static void start(Context context, long courseId) {
        Bundle bundle = new Bundle();
        bundle.putLong("COURSE_ID", courseId);
        // Unlike the detail screens, no NEW_TASK flag is added here, so this expects to be started
        // from an Activity context.
        Intent intent = new Intent(context, EvaluationsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluations;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        EvaluationsFragment fragment =
                (EvaluationsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_evaluations);

        // After recreation the restored fragment is reused, so add runs only on first creation.
        if (fragment == null) {
            fragment =  EvaluationsFragment.newInstance();
            final FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            transaction.add(R.id.fl_evaluations, fragment);
            transaction.commit();
        }
    }
}
