/*
 * Requests one page of filtered coupons for a course and a user, and execute returns the Coupons
 * that fetch obtains.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.service.api.facade.CouponApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class CouponRequest implements Action {

    private int courseId;
    private int userId;
    private int pageIndex;
    private int pageSize;

    public CouponRequest(int courseId, int userId, int pageIndex, int pageSize) {
        this.courseId = courseId;
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public CouponRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Coupons fetch() throws Exception {
        // CourseId comes before userId here, matching the constructor, followed by pageIndex and
        // pageSize; after the no-arg constructor all four are sent as 0.
        return CouponApi.fetchFilteredCoupons(courseId, userId, pageIndex, pageSize);
    }
}
