/*
 * Read-only per-catalog row of smart-practice statistics, filled by Jackson from capitalised keys.
 */
package com.up91.android.exercise.service.model.smart;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 智能练习中一个知识点的统计。
 */
public class SmartCatalogs implements Serializable {

    @JsonProperty("CatalogTitle")
    private String catalogTitle;
    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("AnswerRightCount")
    private int answerRightCount;
    /**
     * Stored as an int, so only whole-number rates are held; it is taken as given rather than
     * derived from answerRightCount and totalCount.
     */
    @JsonProperty("CorrectRate")
    private int correctRate;

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public int getCorrectRate() {
        return correctRate;
    }
}
