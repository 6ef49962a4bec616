/*
 * A plain holder with no @JsonProperty on its fields, so when Jackson reads it the keys are the
 * bean names balance, userCouponId and couponPrice rather than snake_case. couponPrice is kept
 * beside balance, and nothing here subtracts one from the other.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 下单页的账户信息：余额（分）与可用优惠券
 */
public class UserAccountInfo implements Serializable {

    private int balance;

    private int userCouponId;

    private int couponPrice;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(int userCouponId) {
        this.userCouponId = userCouponId;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }
}
