/*
 * Groups the interfaces that link the study screen to its presenter. The presenter loads study
 * data and is attached to and released from a context. Two view interfaces receive course info,
 * loading or refresh state, errors and toasts.
 */
package com.nd.android.lesson.view.study;

import android.content.Context;

import com.nd.android.lesson.course.detail.Refreshable;
import com.nd.android.lesson.course.detail.ResultCallback;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;

public class CourseStudyContract {

    /**
     * Adds loading, context attachment and release to what Refreshable provides.
     */
    interface Presenter extends Refreshable {

        void loadStudyData();

        void attachView(Context context);

        void release();

    }

    /**
     * Receives the presenter through ResultCallback, plus loading, error and course-info
     * callbacks.
     */
    interface StudyView extends ResultCallback<Presenter> {
        void showToast(String message);

        void showLoading(boolean pullToRefresh);

        void hideLoading();

        void showError(String msg);

        boolean isActive();

        void showCourseInfo(CourseInfo courseInfo, Chapter latestChapter);
    }

    /**
     * 学习主界面：课程信息与目录、刷新状态、评论提示
     */
    interface CourseStudyView {
        void setPresenter(Presenter presenter);

        void showCourseInfo(CourseInfo courseInfo, Chapter chapter);

        void showRefresh(boolean refreshing);

        boolean isActive();

        void onMessageEmpty(String message);

        void showToast(String message);

        void showCommentDot();
    }
}
