/*
 * The base of the course study screen. When the screen is created it makes a CourseStudyExpander
 * for itself and keeps it in a field. It supplies defaults for the current tab (none) and the
 * study state (studying), which subclasses can override.
 */
package com.nd.hy.android.platform.course.view;

import android.os.Bundle;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;

/**
 * The course study screen as the platform plugins see it (CourseStudyExpander casts its activity to
 * this type). The app's study screen, lesson's view.study.CourseStudyActivity, extends it.
 */
public abstract class CourseStudyActivity extends AssistActivity {

    /**
     * The screen's course-study plugins, found by the player under the expander's name; the plugin
     * manager holds it weakly, so the screen keeps it.
     */
    private CourseStudyExpander expander;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // Runs after the base class setup so the expander sees a created activity; it uses a
        // default configuration, 0 and null.
        expander = CourseStudyExpander.create(this, new CourseStudyConfiguration(new CourseStudyConfiguration.Builder()), 0, null);
    }

    /**
     * The tab shown now; null on a screen without tabs.
     */
    public StudyTabItem getCurrentTabItem() {
        // The base screen has no tabs, so callers must handle null.
        return null;
    }

    /**
     * 是否处于课程学习状态
     */
    public boolean isStudyState() {
        // Always true here; a subclass that has a non-study state overrides it.
        return true;
    }
}
