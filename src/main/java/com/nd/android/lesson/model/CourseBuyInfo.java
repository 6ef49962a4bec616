/*
 * Purchase state of one course read from JSON: its id, the PriceStrategy object under
 * price_strategy, and the bought chapter ids under buy_chapter_ids.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 课程购买信息
 */
public class CourseBuyInfo implements Serializable {

    @JsonProperty("course_id")
    private long courseId;

    @JsonProperty("price_strategy")
    private PriceStrategy priceStrategy;

    /**
     * A list of boxed Integer, so entries can be null. A contains check must pass an Integer:
     * passing a Long chapter id never matches.
     */
    @JsonProperty("buy_chapter_ids")
    private List<Integer> buyChapterIds;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public List<Integer> getBuyChapterIds() {
        return buyChapterIds;
    }

    public void setBuyChapterIds(List<Integer> buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }
}
