/*
 * One page of papers read by Jackson from Items. TotalCount counts all papers, so it can be larger
 * than this page.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷列表及总数。
 */
public class Papers implements Serializable {

    @JsonProperty("Items")
    private List<Paper> papers;
    @JsonProperty("TotalCount")
    private int totalCount;

    public List<Paper> getPapers() {
        return papers;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
