/*
 * One page of consumption records mapped from JSON. items holds this page's ConsumptionDetail
 * entries, and totalCount comes from total_count.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 消费明细分页
 */
public class ConsumptionDetails implements Serializable {

    /**
     * Null, not empty, when the response has no items key, so callers must check before iterating.
     */
    @JsonProperty("items")
    private List<ConsumptionDetail> items;

    @JsonProperty("total_count")
    private int totalCount;

    public List<ConsumptionDetail> getItems() {
        return items;
    }

    public void setItems(List<ConsumptionDetail> items) {
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
