/*
 * Picks one of three CouponApi coupon queries according to which fields are set, and execute
 * returns the result.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.service.api.facade.CouponApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class CouponListRequest implements Action {

    private int userId;
    private int courseId;
    /**
     * -1 means no status was given, and only the five-argument constructor can change it.
     */
    private int status = -1;
    private long orderId;
    private int orderType;

    public CouponListRequest() {
    }

    public CouponListRequest(int userId, int courseId) {
        this.userId = userId;
        this.courseId = courseId;
    }

    public CouponListRequest(int userId, int courseId, int status, long orderId, int orderType) {
        this.userId = userId;
        this.courseId = courseId;
        this.status = status;
        this.orderId = orderId;
        this.orderType = orderType;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Coupons fetch() throws Exception {
        // A zero in either orderId or orderType skips the time-based query. For example, new
        // CouponListRequest(5, 7) has orderId 0 and status -1, so it calls fetchCouponList(5, 7).
        // Status 2 with orderId 0 calls fetchCoupons(5, 7, 2). OrderId 9 with orderType 1 calls
        // fetchCouponsByTime.
        if(orderId == 0 || orderType == 0){
            return status == -1 ? CouponApi.fetchCouponList(userId, courseId) : CouponApi.fetchCoupons(userId, courseId, status);
        }else{
            return CouponApi.fetchCouponsByTime(userId, courseId, orderId, orderType);
        }
    }
}
