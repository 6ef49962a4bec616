/*
 * Fetches one page of recommended books through CourseApi, running the request on the IO scheduler
 * and delivering the result on the main thread, then drives the view with it. The constructor
 * links itself to the view through setPresenter, and the view keeps that reference. Each loadBooks
 * call first signals loadCourseType. Both the success and the error callback call checkAllCourse
 * before passing on results or the error message.
 */
package com.nd.android.lesson.course.book.all;

import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.facade.CourseApi;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 教材列表 加载数据
 */
public class BookListPresenter {

  private BookListContract.BookListView view;

  public BookListPresenter(BookListContract.BookListView view) {
    this.view = view;
    this.view.setPresenter(this);
  }

  public void loadBooks(int page, int pageSize, int type) {
      view.loadCourseType();
      // The raw Action1 callbacks cast their argument, so the stream is taken to emit
      // CourseRecommendedList values and Throwable errors.
      CourseApi.getCourseRecommendedRx(page, pageSize, type)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1() {
          @Override
          public void call(Object o) {
              handleResult((CourseRecommendedList) o);
          }

          public void handleResult(CourseRecommendedList courseRecommendedList) {
              view.checkAllCourse();
              view.setTotalCount(courseRecommendedList.getTotalCount());
              List<CourseRecommended> books;
              // A total count of zero or less gives an empty list even if items came back, so
              // showBooks receives an empty list.
              if (null == courseRecommendedList || courseRecommendedList.getTotalCount() <= 0) {
                  books = new ArrayList<>();
              } else {
                  books = courseRecommendedList.getItems();
              }
              view.showBooks(books);
          }
      }, new Action1() {
          @Override
          public void call(Object o) {
              handleError((Throwable) o);

          }

          public void handleError(Throwable throwable) {
              view.checkAllCourse();
              view.showError(throwable.getMessage());
              // bindViews runs after the message so the view can clear its load-more flag and
              // decide whether to show the network error screen.
              view.bindViews();
          }
      });
  }
}
