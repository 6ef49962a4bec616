/*
 * Declares the course-detail pairing: a refreshable presenter, and a view that receives that
 * presenter and can show content.
 */
package com.nd.android.lesson.course.detail;

public class CourseDetailContract {
    interface CourseDetailPresenter extends Refreshable {
    }

    interface CourseDetailView extends ResultCallback<CourseDetailPresenter> {
        void showContent();
    }
}
