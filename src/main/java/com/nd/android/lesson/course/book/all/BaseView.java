/*
 * Common contract for list views driven by a presenter of type P, covering load start, completion
 * and errors.
 */
package com.nd.android.lesson.course.book.all;

/**
 * 列表页 view 的公共部分：持有 presenter，加载开始、结束与出错时的界面
 */
public interface BaseView<P> {

    void setPresenter(P presenter);

    /** 开始加载 */
    void loadCourseType();

    /** 加载完成 */
    void checkAllCourse();

    void showError(String msg);

    /** 加载失败后刷新界面 */
    void bindViews();
}
