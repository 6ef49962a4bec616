/*
 * One page of book orders as read from JSON. The page's MyBook entries come from items, and
 * total_count is read into a field named count.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 我的图书分页
 */
public class BookOrderWapper implements Serializable {

    @JsonProperty("items")
    private List<MyBook> items;

    /**
     * Stays 0 when total_count is absent.
     */
    @JsonProperty("total_count")
    private int count;

    public List<MyBook> getItems() {
        return items;
    }

    public void setItems(List<MyBook> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
