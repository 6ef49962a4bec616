/*
 * Registers itself with the view through onResult during construction, so the view holds its
 * presenter; refresh only asks the view to show content.
 */
package com.nd.android.lesson.course.detail;

public class CourseDetailPresenterImpl implements CourseDetailContract.CourseDetailPresenter {
    private final CourseDetailContract.CourseDetailView view;

    public CourseDetailPresenterImpl(CourseDetailContract.CourseDetailView view) {
        this.view = view;
        this.view.onResult(this);
    }

    @Override
    public void refresh() {
            view.showContent();
    }
}
