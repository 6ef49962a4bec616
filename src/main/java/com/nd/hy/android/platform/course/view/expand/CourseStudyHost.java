/*
 * An adapter over the activity that hosts a CourseStudyExpander, giving it the host's fragment
 * manager, context, current tab, study state and back handling without depending on the screen
 * class.
 */
package com.nd.hy.android.platform.course.view.expand;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.common.StudyTabItem;

/**
 * The screen that hosts a CourseStudyExpander: its fragment manager, context, current tab, study
 * state and back press.
 */
public abstract class CourseStudyHost {

    /**
     * Subclasses use it to implement the abstract getters.
     */
    protected final FragmentActivity activity;

    public CourseStudyHost(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract FragmentManager getFragmentManager();

    public abstract Context getContext();

    public abstract StudyTabItem getCurrentTabItem();

    public abstract boolean isStudyState();

    public abstract void onBackPressed();
}
