/*
 * One page of recommended courses. items holds this page's CourseRecommended entries, and
 * totalCount is read from total_count.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 推荐课程分页
 */
public class CourseRecommendedList implements Serializable {

    /**
     * Null when the response lacks items, so check it before handing it to an adapter.
     */
    @JsonProperty("items")
    private List<CourseRecommended> items;

    @JsonProperty("total_count")
    private int totalCount;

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
