/*
 * One page of collected questions as CollectResult items. TotalCount counts the whole set, so it
 * can be larger than markList on any one page.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏题分页列表。
 */
public class MarkListEntry implements Serializable {

    @JsonProperty("MarkList")
    private List<CollectResult> markList;
    @JsonProperty("TotalCount")
    private int totalCount;

    public List<CollectResult> getMarkList() {
        return markList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
