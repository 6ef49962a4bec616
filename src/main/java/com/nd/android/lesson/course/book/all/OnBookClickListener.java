/*
 * Callback that hands over the clicked book's course record.
 */
package com.nd.android.lesson.course.book.all;

import com.nd.android.lesson.model.CourseRecommended;

/**
 * 图书列表项点击
 */
public interface OnBookClickListener {

    void onBookClick(CourseRecommended courseRecommended);
}
