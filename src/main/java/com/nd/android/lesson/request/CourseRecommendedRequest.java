/*
 * Asks RecommendListApi for a page of recommended courses tied to a courseId, and returns the list
 * from execute.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.facade.RecommendListApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class CourseRecommendedRequest implements Action {

    private int courseId;
    private int pageIndex;
    private int pageSize;

    public CourseRecommendedRequest(int courseId, int pageIndex, int pageSize) {
        this.courseId = courseId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public CourseRecommendedRequest() {
    }

    @Override
    public Serializable execute() throws Exception {

        return fetch();
    }

    public CourseRecommendedList fetch() throws Exception {
        // Arguments pass in constructor order: courseId, pageIndex, pageSize. For example, new
        // CourseRecommendedRequest(12, 1, 10) sends 12, 1 and 10, and the no-arg form sends three
        // zeros.
        return RecommendListApi.getRecommendedCourseList(courseId,pageIndex,pageSize);
    }
}
