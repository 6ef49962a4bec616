/*
 * Supplies course content: course details come straight from CourseApi's Rx call, and a batch of
 * practice questions comes from RefreshQuestionApi wrapped in a deferred Observable.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.remote.RefreshQuestionApi;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.up91.android.exercise.service.model.RefreshQuestion;

import rx.Observable;
import rx.functions.Func0;

/**
 * 课程内容：课程详情与刷题
 */
public class CourseInfoFetcherImpl implements ServiceLocator.CourseInfoFetcher {

    @Override
    public Observable<CourseInfo> fetchCourseInfo(int courseId) {
        return CourseApi.getCourseInfoRx(courseId);
    }

    @Override
    public Observable<RefreshQuestion> fetchRefreshQuestion(final Course course, final int refreshSize,
                                                            final int completed, int errorCount) {
        // Deferred so the fetch runs only on subscription; only course.getCourseId() is read, so a
        // null course fails there and is caught below.
        return Observable.defer(new Func0<Observable<RefreshQuestion>>() {
            @Override
            public Observable<RefreshQuestion> call() {
                try {
                    return Observable.just(RefreshQuestionApi.fetchRefreshQuestion(course.getCourseId(), refreshSize, completed));
                } catch (Exception e) {
                    // The API declares a checked BizException, so the catch is required; returning
                    // Observable.error sends the failure to the subscriber as onError.
                    return Observable.error(e);
                }
            }
        });
    }
}
