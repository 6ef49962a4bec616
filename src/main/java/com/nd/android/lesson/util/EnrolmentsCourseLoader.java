/*
 * Wraps two remote calls: one returns a page of enrolled courses, mapped down to the course items,
 * and the other returns lesson ids for a page, passed through unchanged.
 */
package com.nd.android.lesson.util;

import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.service.api.AppClient;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class EnrolmentsCourseLoader {

    /**
     * pageIndex and pageSize go straight into the request. The mapper returns the response's own
     * items list, so any recommend flags it sets are on the same objects that subscribers receive.
     */
    public static Observable<List<EnrolmentsCourse>> loadEnrolledCourses(int type, int pageIndex, int pageSize) {
        Observable<EnrolmentsCourses> enrolmentsCourses = AppClient.INSTANCE.getRxApi().getEnrolmentsCoursesAsync(pageIndex, pageSize);
        return enrolmentsCourses.map(new Func1<EnrolmentsCourses, List<EnrolmentsCourse>>() {
            @Override
            public List<EnrolmentsCourse> call(EnrolmentsCourses listBaseEntry) {
                return extractCourses(listBaseEntry);
            }

            public List<EnrolmentsCourse> extractCourses(EnrolmentsCourses EnrolmentsCourses) {
                List<EnrolmentsCourse> enrolmentsCourseList =  EnrolmentsCourses.getItems();
                // No recommended course ids are supplied, so no course gets marked
                List<Long> courseIds = null;
                // Null and empty id lists are treated alike. With ids such as [5, 9], each course
                // whose id is 5 or 9 gets setRecommend(true), and the other courses are left
                // unchanged.
                if (courseIds != null && courseIds.size() > 0) {
                    for (EnrolmentsCourse course : enrolmentsCourseList) {
                        if (courseIds.contains(course.getCourseId())) {
                            course.setRecommend(true);
                        }
                    }
                }
                return enrolmentsCourseList;
            }
        });
    }

    /**
     * Returns the API's Observable directly, with no error check or mapping.
     */
    public static Observable<long[]> fetchLessonIds(int page) {
        return AppClient.INSTANCE.getApi().giftSpecial(page);
    }
}
