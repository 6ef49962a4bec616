package com.nd.android.lesson.view.study;

import android.content.Context;

import com.nd.android.lesson.course.detail.Refreshable;
import com.nd.android.lesson.course.detail.ResultCallback;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;

/**
 * Groups the presenter and view contracts of the study screen.
 */
public class CourseStudyContract {

    interface Presenter extends Refreshable {

        void loadStudyData();

        void attachView(Context context);

        void release();

    }

    /**
     * The view side, which receives course info together with a chapter.
     */
    interface StudyView extends ResultCallback<Presenter> {
        void showToast(String message);

        void showLoading(boolean pullToRefresh);

        void hideLoading();

        void showError(String msg);

        boolean isActive();

        void showCourseInfo(CourseInfo courseInfo, Chapter latestChapter);
    }
}
