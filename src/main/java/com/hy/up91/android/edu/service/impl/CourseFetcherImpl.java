/*
 * Fetches course info for one course id by sending it as a single-item list and wraps the blocking
 * call in an Observable.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.Course;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 * 课程信息列表
 */
public class CourseFetcherImpl implements ServiceLocator.CourseFetcher {

    @Override
    public Observable<List<Course>> fetchCourses(final int courseId) {
        // defer holds back the blocking network call until subscription, so it runs on the
        // subscriber's scheduler; an exception thrown inside the factory reaches subscribers as
        // onError.
        return Observable.defer(new Func0<Observable<List<Course>>>() {
            @Override
            public Observable<List<Course>> call() {
                return Observable.just(AppClient.INSTANCE.getApi()
                        .getCourseList(Collections.singletonList(courseId)).getDataOrError());
            }
        });
    }
}
