/*
 * One entry of a recommended course list, mapped from JSON. It holds identity and titles, three
 * int type codes, place and stock counts, two prices and a pricing strategy, plus lists of covers
 * and teachers. Both prices are strings, so any numeric use must parse them first and handle
 * values that are not numbers.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 推荐课程（课程列表的一项）。原价为 "-1" 表示没有原价；折后价可以是“免费”“已售罄”
 */
public class CourseRecommended implements Serializable {

    /**
     * id and courseId come from separate keys, so this class does not treat them as equal.
     */
    @JsonProperty("id")
    private long id;

    @JsonProperty("title")
    private String title;

    /**
     * The field keeps its key's underscore, so the accessors are getSub_title and setSub_title.
     */
    @JsonProperty("sub_title")
    private String sub_title;

    /**
     * type, liveType and appType are independent int codes. None is decoded here, and each is 0
     * when its key is missing.
     */
    @JsonProperty("type")
    private int type;

    @JsonProperty("course_id")
    private long courseId;

    @JsonProperty("logo_img_url")
    private String logoImgUrl;

    @JsonProperty("live_type")
    private int liveType;

    /**
     * labels is one string, not a list; splitting it is left to the caller.
     */
    @JsonProperty("labels")
    private String labels;

    @JsonProperty("app_type")
    private int appType;

    @JsonProperty("app_type_name")
    private String appTypeName;

    @JsonProperty("show_enrolment_count")
    private int showEnrolmentCount;

    /**
     * remainPlace and canSaleBookCount are plain ints with no range check, so negative values pass
     * through as sent.
     */
    @JsonProperty("remain_place")
    private int remainPlace;

    @JsonProperty("can_sale_book_count")
    private int canSaleBookCount;

    /**
     * A missing key leaves null, which is not the same as the "-1" marker, so callers need both
     * checks.
     */
    @JsonProperty("original_price")
    private String originalPrice;

    /**
     * May hold text that is not a number. Double.parseDouble on it throws NumberFormatException
     * unless guarded.
     */
    @JsonProperty("discount_price")
    private String discountPrice;

    @JsonProperty("price_strategy")
    private PriceStrategy priceStrategy;

    /**
     * The covers key maps to coverList, which is null if the key is absent, so check it before
     * taking the first cover.
     */
    @JsonProperty("covers")
    private List<Cover> coverList;

    /**
     * Null when the teachers key is absent.
     */
    @JsonProperty("teachers")
    private List<Teacher> teachers;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getLogoImgUrl() {
        return logoImgUrl;
    }

    public void setLogoImgUrl(String logoImgUrl) {
        this.logoImgUrl = logoImgUrl;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public int getShowEnrolmentCount() {
        return showEnrolmentCount;
    }

    public void setShowEnrolmentCount(int showEnrolmentCount) {
        this.showEnrolmentCount = showEnrolmentCount;
    }

    public int getRemainPlace() {
        return remainPlace;
    }

    public void setRemainPlace(int remainPlace) {
        this.remainPlace = remainPlace;
    }

    public int getCanSaleBookCount() {
        return canSaleBookCount;
    }

    public void setCanSaleBookCount(int canSaleBookCount) {
        this.canSaleBookCount = canSaleBookCount;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public List<Cover> getCoverList() {
        return coverList;
    }

    public void setCoverList(List<Cover> coverList) {
        this.coverList = coverList;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }
}
