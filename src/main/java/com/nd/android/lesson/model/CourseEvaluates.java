/*
 * One page of course reviews. Unlike the other page wrappers here, the total is read from the
 * count key, not total_count.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 课程评价分页
 */
public class CourseEvaluates implements Serializable {

    @JsonProperty("items")
    private List<CourseEvaluate> items;

    /**
     * 0 when count is absent.
     */
    @JsonProperty("count")
    private int count;

    public List<CourseEvaluate> getItems() {
        return items;
    }

    public void setItems(List<CourseEvaluate> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
