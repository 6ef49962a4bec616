/*
 * Opens a screen hosting one LessonListFragment and passes the caller's entry type as the
 * "entry_type" extra. createFragment reuses a fragment already held under the tag or makes a new
 * one that gets the intent extras as its arguments.
 */
package com.nd.android.lesson.course.classroom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class LessonListActivity extends AssistSingleFragmentActivity {


    private int entryType = 0;

    public static void start(Context context, int entryType) {
        Intent intent = new Intent(context, LessonListActivity.class);
        intent.putExtra("entry_type", entryType);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        start(context,0);
    }

    @Override
    protected Fragment createFragment() {
        return getFragment();
    }

    protected LessonListFragment getFragment() {
        LessonListFragment fragment = (LessonListFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = LessonListFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    protected String getFragmentTag() {
        // entryType keeps its initial 0 in this class, so the tag is always "entry_type_0"
        // whatever extra was passed.
        return "entry_type_"+entryType;
    }

}
