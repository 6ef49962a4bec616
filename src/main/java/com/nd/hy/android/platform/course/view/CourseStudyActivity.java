package com.nd.hy.android.platform.course.view;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;

/**
 * The course study screen as the platform plugins see it (CourseStudyExpander casts its activity to
 * this type). The app's study screen, lesson's view.study.CourseStudyActivity, extends it.
 */
public abstract class CourseStudyActivity extends AssistActivity {

    /**
     * The tab shown now; null on a screen without tabs.
     */
    public StudyTabItem getCurrentTabItem() {
        return null;
    }

    /**
     * 是否处于课程学习状态
     */
    public boolean isStudyState() {
        return true;
    }
}
