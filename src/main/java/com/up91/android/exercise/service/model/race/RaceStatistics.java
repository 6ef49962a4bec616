/*
 * Read-only result of a race statistics response: Jackson fills every field from its capitalised
 * JSON key, and callers read the fields through getters, with no setters or persistence. It holds
 * the user's own score and time, their position among joinCount entrants, an average rate and two
 * nested lists.
 */
package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 竞赛统计：本人成绩、排名、参赛人数、成绩分布与知识点统计。
 */
public class RaceStatistics implements Serializable {

    @JsonProperty("TotalQuestionCount")
    private int totalQuestionCount;
    @JsonProperty("UserCorrectCount")
    private int userCorrectCount;
    @JsonProperty("UserCostSeconds")
    private int userCostSeconds;
    @JsonProperty("UserPosition")
    private int userPosition;
    @JsonProperty("JoinCount")
    private int joinCount;
    @JsonProperty("AdditionalCount")
    private int additionalCount;
    /**
     * A double, unlike the int counts, so fractional averages pass through without rounding.
     */
    @JsonProperty("AvgCorrectRate")
    private double avgCorrectRate;
    @JsonProperty("BeginTime")
    private String beginTime;
    @JsonProperty("EndTime")
    private String endTime;
    /**
     * Both lists stay null if the response lacks the key, and the getters hand back the held list
     * itself, so callers should null-check it and leave it unmodified.
     */
    @JsonProperty("AreaList")
    private List<Area> areaList;
    @JsonProperty("CatalogStats")
    private List<CatalogStat> catalogStats;

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public int getUserCorrectCount() {
        return userCorrectCount;
    }

    public int getUserCostSeconds() {
        return userCostSeconds;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public int getAdditionalCount() {
        return additionalCount;
    }

    public double getAvgCorrectRate() {
        return avgCorrectRate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public List<CatalogStat> getCatalogStats() {
        return catalogStats;
    }
}
