/*
 * Holds one group of a topic's courses, keyed by appType, with appTypeName as its label. Jackson
 * fills items with CourseRecommended entries and fills totalCount separately from the same JSON
 * object. totalCount is therefore the server's figure and is not kept equal to items.size().
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 专题下按课程类型分组的课程
 */
public class SpecialCourses implements Serializable {

    @JsonProperty("app_type")
    private int appType;

    @JsonProperty("app_type_name")
    private String appTypeName;

    /**
     * A missing items key leaves the list null, not empty.
     */
    @JsonProperty("items")
    private List<CourseRecommended> items;

    @JsonProperty("total_count")
    private int totalCount;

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

    public List<CourseRecommended> getItems() {
        return items;
    }

    public void setItems(List<CourseRecommended> items) {
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
