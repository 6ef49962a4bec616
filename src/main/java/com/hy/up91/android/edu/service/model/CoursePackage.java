/*
 * Jackson envelope for a page of specials; SpecialFetcherImpl keeps only items and turns a null
 * list into an empty one.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 专题分页列表
 */
public class CoursePackage implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("Items")
    private List<Special> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Special> getItems() {
        return items;
    }
}
