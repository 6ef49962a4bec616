/*
 * Holds a user's coupon read from JSON, which can be serialized whole to pass between screens. The
 * price and the limit price are whole numbers in hundredths, formatted with the "##.##" pattern
 * for display. The begin and end times are kept as ISO strings. Their getters return them as
 * dates, and the time checks compare them with the server time held by AssistSession. Each time
 * check parses the string again on every call, so its answer follows the current server clock.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public class Coupon implements Serializable {
    @JsonProperty("id")
    private int userCouponId;

    @JsonProperty("coupon_id")
    private int couponId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("price")
    private int price;

    /**
     * Default text, replaced each time getShowPrice runs.
     */
    private String showPrice = "0.00";

    /**
     * When the limit price is 0, the stored text is returned unchanged: "0.0" by default, or
     * whatever setShowLimitPrice put there. For example, 2000 becomes "20".
     */
    public String getShowLimitPrice() {
        final int limitPrice = getLimitPrice();
        final NumberFormat nf = new DecimalFormat("##.##");
        if (limitPrice != 0) {
            showLimitPrice = nf.format(limitPrice * 1.0 / 100.0);
        }
        return showLimitPrice;
    }

    public void setShowLimitPrice(String showLimitPrice) {
        this.showLimitPrice = showLimitPrice;
    }

    private String showLimitPrice="0.0";
    public String getShowPrice() {
        final int price = getPrice();
        final NumberFormat nf = new DecimalFormat("##.##");
        // Always recomputed from price, so 1990 shows as "19.9".
        showPrice = nf.format(price * 1.0 / 100.0);
        return showPrice;
    }

    /**
     * The result comes from beginTime and the server clock on each call, not from the field
     * written by setIsTimeArrive. A begin time equal to the server time counts as arrived.
     */
    public boolean isTimeArrive() {
        final long serverTime = AssistSession.getInstance().getServerTime();
        final long beginMills = IsoDateUtils.parseMillis(beginTime);
        return beginMills <=serverTime;

    }

    public void setIsTimeArrive(boolean isTimeArrive) {
        this.isTimeArrive = isTimeArrive;
    }

    private boolean isTimeArrive=true;

    public int getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(int userCouponId) {
        this.userCouponId = userCouponId;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(int limitPrice) {
        this.limitPrice = limitPrice;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * Returns only the date part, as yyyy-MM-dd, while the setter takes the raw ISO string that
     * isTimeArrive parses.
     */
    public String getBeginTime() {
        final Date sourceDate = IsoDateUtils.parseDate(beginTime);
        return DateTimeUtils.formatWithPattern(sourceDate, "yyyy-MM-dd");
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Formats the same way as getBeginTime. The raw value is also what isExpired compares.
     */
    public String getEndTime() {
        final Date sourceDate = IsoDateUtils.parseDate(endTime);
        return DateTimeUtils.formatWithPattern(sourceDate, "yyyy-MM-dd");
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @JsonProperty("limit_type")
    private int limitType;

    @JsonProperty("limit_price")
    private int limitPrice;

    @JsonProperty("limit_count")
    private int limitCount;

    @JsonProperty("begin_time")
    private String beginTime;

    @JsonProperty("end_time")
    private String endTime;

    @JsonProperty("status")
    private int status;

    @JsonProperty("remark")
    private String remark;

    private boolean isExpired=false;

    /**
     * Parses endTime on each call, so an end time equal to the server time already counts as
     * expired. The field written by setIsExpired plays no part.
     */
    public boolean isExpired() {
        final long serverTime = AssistSession.getInstance().getServerTime();
        final long endTimeared = IsoDateUtils.parseMillis(endTime);
        return endTimeared<=serverTime;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    @JsonProperty("fit_for_course")
    private int fitForCourse;

    public int getFitForCourse() {
        return fitForCourse;
    }

    public void setFitForCourse(int fitForCourse) {
        this.fitForCourse = fitForCourse;
    }

    @JsonProperty("usable")
    private int usable;

    public int getUsable() {
        return usable;
    }

    public void setUsable(int usable) {
        this.usable = usable;
    }
}
