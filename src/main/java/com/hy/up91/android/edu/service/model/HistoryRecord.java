/*
 * Jackson model for a page of answering history: a total count plus the items of that page.
 * HistoryManager stores totalCount as the user's record count.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 做题历史记录
 */
public class HistoryRecord implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("Items")
    private List<RecordItem> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<RecordItem> getItems() {
        return items;
    }

    /**
     * One history entry: progress and time stay as the strings sent, with no parsing here, and
     * type is kept as a raw int.
     */
    public static class RecordItem implements Serializable {
        @JsonProperty("Title")
        private String title;
        @JsonProperty("Progress")
        private String progress;
        @JsonProperty("Type")
        private int type;
        @JsonProperty("Time")
        private String time;

        public String getTitle() {
            return title;
        }

        public String getProgress() {
            return progress;
        }

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }
    }
}
