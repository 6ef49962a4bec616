/*
 * Callback for a course list click, giving the clicked view and its position.
 */
package com.nd.android.lesson.course.mine;

import android.view.View;

/**
 * 课程列表项点击
 */
public interface OnCourseClickListener {

    void onItemClick(View view, int position);
}
