/*
 * Jackson model for one page of coupons. items comes from the items key, and totalCount comes from
 * total_count, which stays 0 if that key is missing.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 优惠券分页
 */
public class Coupons implements Serializable {

    @JsonProperty("items")
    private List<Coupon> items;

    @JsonProperty("total_count")
    private int totalCount;

    public List<Coupon> getItems() {
        return items;
    }

    public void setItems(List<Coupon> items) {
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
