/*
 * Makes sure the filter's area names are loaded, then selects the area matching the user's cached
 * exam type and emits true when done. On subscription, if FilterState has no area names, it
 * fetches course tags with a blocking call on the subscribing thread. It stores them in
 * FilterState and reads the names again. The selection then depends on the exam type from
 * PersonalInfoCache: a matching name selects that index, and an empty or missing exam type selects
 * index 0.
 */
package com.nd.android.lesson.course.classroom;

import android.text.TextUtils;

import com.nd.android.lesson.course.preference.FilterState;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ExamTypeLoader {

    public static Observable<Boolean> loadExamTypes() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String[] areaNames = FilterState.getAreaNames();
                if (areaNames == null) {
                    try {
                        BaseEntry<List<String>> entry = CourseApi.getCourseTags(AssistSession.getInstance().getStatus())
                                .toBlocking()
                                .firstOrDefault(null);
                        // firstOrDefault(null) yields null when the request emits nothing, so a
                        // null entry fails here with an exception that lands in the catch and is
                        // passed to onError.
                        entry.throwRuntimeExceptionIfError();
                        FilterState.setAreas(entry.getData());
                        areaNames = FilterState.getAreaNames();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }

                PersonalInfo personalInfo = PersonalInfoCache.getPersonalInfo();
                String examType = null;
                if (personalInfo != null) {
                    examType = personalInfo.getExamType();
                }
                if (!TextUtils.isEmpty(examType)) {
                    // A non-empty exam type that matches no name, or a null name array, leaves the
                    // current selection unchanged.
                    for (int i = 0; i < (areaNames == null ? 0 : areaNames.length); i++) {
                        if (areaNames[i].equals(examType)) {
                            FilterState.setSelectedArea(i);
                            break;
                        }
                    }
                } else {
                    FilterState.setSelectedArea(0);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }
}
