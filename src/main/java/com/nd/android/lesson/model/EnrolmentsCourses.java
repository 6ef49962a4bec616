/*
 * One page of enrolled courses: items comes from the items key and totalCount from total_count.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 已报名课程分页
 */
public class EnrolmentsCourses implements Serializable {

    @JsonProperty("items")
    private List<EnrolmentsCourse> items;

    /**
     * Stays 0 when total_count is absent, which reads the same as an empty result.
     */
    @JsonProperty("total_count")
    private int totalCount;

    public List<EnrolmentsCourse> getItems() {
        return items;
    }

    public void setItems(List<EnrolmentsCourse> items) {
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
