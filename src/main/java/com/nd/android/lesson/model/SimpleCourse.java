/*
 * Holds a course's summary fields as bound by Jackson from JSON, each exposed through a plain
 * setter and getter with no validation or derived values. Ids are longs, while codes and counts
 * are ints, and dates, names and descriptive text stay strings. The teacher list uses the
 * package-level Teacher class, and TAG holds the simple class name, also returned by the static
 * getTAG.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class SimpleCourse implements Serializable {

    public

    static final String TAG = SimpleCourse.class.getSimpleName();

    /**
     * Course id from JSON key "id"; like every field here, it stays 0 or null when its key is
     * absent.
     */
    @JsonProperty("id")
    private long        id;

    @JsonProperty("unit_id")
    private long        unitId;                                  // 单位id

    @JsonProperty("cloud_unit_id")
    private long        cloudUnitId;                             // 云单位id

    @JsonProperty("title")
    private String      title;                                   // 课程名称

    @JsonProperty("live_type")
    private int         liveType;                                // 直播类型

    /**
     * validType, validDate and validDays are independent fields; nothing here chooses between them
     * or checks that they agree.
     */
    @JsonProperty("valid_type")
    private int         validType;

    /**
     * Kept as an unparsed string.
     */
    @JsonProperty("valid_date")
    private String      validDate;                               // 有效日期

    @JsonProperty("valid_days")
    private int         validDays;                               // 有效天数

    @JsonProperty("app_type")
    private int         appType;

    @JsonProperty("app_type_name")
    private String      appTypeName;                             // 类型名称

    /**
     * The enrolment fields for limit, append, count and show count are stored separately; no
     * method adds them up or caps one by another.
     */
    @JsonProperty("enrolment_count_limit")
    private int         enrolmentCountLimit;

    @JsonProperty("enrolment_count_append")
    private int         enrolmentCountAppend;

    /**
     * Null, not empty, when the JSON has no covers key.
     */
    @JsonProperty("covers")
    private List<Cover> covers;                                  // 封面

    /**
     * details and info are both free text kept exactly as received.
     */
    @JsonProperty("details")
    private String      details;

    @JsonProperty("info")
    private String      info;                                    // 简介

    /**
     * status, sort and hours are raw ints with no range check.
     */
    @JsonProperty("status")
    private int         status;

    @JsonProperty("sort")
    private int         sort;

    @JsonProperty("hours")
    private int         hours;

    @JsonProperty("enrolment_count")
    private int         enrolmentCount;

    @JsonProperty("show_enrolment_count")
    private int         showEnrolmentCount;

    /**
     * Elements are this package's top-level Teacher model, mapped field by field from each JSON
     * object.
     */
    @JsonProperty("teachers")
    private List<Teacher> teachers;

    /**
     * 产品类型
     */
    @JsonProperty("product_type")
    private int productType;

    public void setId(long id) {
        this.id = id;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public void setCloudUnitId(long cloudUnitId) {
        this.cloudUnitId = cloudUnitId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public void setEnrolmentCountLimit(int enrolmentCountLimit) {
        this.enrolmentCountLimit = enrolmentCountLimit;
    }

    public void setEnrolmentCountAppend(int enrolmentCountAppend) {
        this.enrolmentCountAppend = enrolmentCountAppend;
    }

    public void setCovers(List<Cover> covers) {
        this.covers = covers;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setEnrolmentCount(int enrolmentCount) {
        this.enrolmentCount = enrolmentCount;
    }

    public void setShowEnrolmentCount(int showEnrolmentCount) {
        this.showEnrolmentCount = showEnrolmentCount;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    /**
     * Static accessor for TAG; it returns the same constant regardless of any instance.
     */
    public static String getTAG() {
        return TAG;
    }

    public long getId() {
        return id;
    }

    public long getUnitId() {
        return unitId;
    }

    public long getCloudUnitId() {
        return cloudUnitId;
    }

    public String getTitle() {
        return title;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getValidType() {
        return validType;
    }

    public String getValidDate() {
        return validDate;
    }

    public int getValidDays() {
        return validDays;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public int getEnrolmentCountLimit() {
        return enrolmentCountLimit;
    }

    public int getEnrolmentCountAppend() {
        return enrolmentCountAppend;
    }

    public List<Cover> getCovers() {
        return covers;
    }

    public String getDetails() {
        return details;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public int getSort() {
        return sort;
    }

    public int getHours() {
        return hours;
    }

    public int getEnrolmentCount() {
        return enrolmentCount;
    }

    public int getShowEnrolmentCount() {
        return showEnrolmentCount;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
