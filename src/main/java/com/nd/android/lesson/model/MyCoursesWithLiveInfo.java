/*
 * Holds one page of the user's courses as the server sends it. items carries that page's entries,
 * and totalCount is the server's own figure, read as sent and never computed from items.size().
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 我的课程（含直播信息）分页
 */
public class MyCoursesWithLiveInfo implements Serializable {

    @JsonProperty("items")
    private List<MyCourseItem> items;

    @JsonProperty("total_count")
    private int totalCount;

    public List<MyCourseItem> getItems() {
        return items;
    }

    public void setItems(List<MyCourseItem> items) {
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
