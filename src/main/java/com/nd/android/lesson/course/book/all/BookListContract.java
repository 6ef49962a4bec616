/*
 * Declares the view side of the book list, into which the presenter pushes a page of books and the
 * server's total count.
 */
package com.nd.android.lesson.course.book.all;

import com.nd.android.lesson.model.CourseRecommended;

import java.util.List;

/**
 ［课程-教材 & 教材列表］contract
 */
public interface BookListContract {

  interface BookListView extends BaseView<BookListPresenter> {

    /**
     * 显示教材列表
     *
     * @param books 教材列表
     */
    void showBooks(List<CourseRecommended> books);

    void setTotalCount(int totalCount);
  }
}
