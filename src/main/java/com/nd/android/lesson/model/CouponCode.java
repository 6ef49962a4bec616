/*
 * Holds a single coupon code string read from the JSON field coupon_code.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CouponCode implements Serializable {
    @JsonProperty("coupon_code")
    private String couponCode;

    public String getCouponCode() {
        return couponCode;
    }
}
