/*
 * Read-only smart-practice summary filled by Jackson: overall counts, rate and time, plus one
 * SmartCatalogs row per catalog under the Catalogs key.
 */
package com.up91.android.exercise.service.model.smart;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 智能练习统计：答题数、答对数、正确率（百分数）、用时与各知识点统计。
 */
public class SmartStatistics implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("CorrectCount")
    private int correctCount;
    @JsonProperty("CorrectRate")
    private int correctRate;
    @JsonProperty("CostSeconds")
    private int costSeconds;
    /**
     * Null when the response omits Catalogs; getCatalogses returns this same list, so callers
     * should check for null before iterating.
     */
    @JsonProperty("Catalogs")
    private List<SmartCatalogs> catalogses;

    public int getTotalCount() {
        return totalCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public List<SmartCatalogs> getCatalogses() {
        return catalogses;
    }
}
