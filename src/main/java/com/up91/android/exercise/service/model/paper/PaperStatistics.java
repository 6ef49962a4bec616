/*
 * Holds Jackson-mapped statistics of one paper for a user: their position, nickname, score and
 * time, set against the number of participants and the average score and time. It also carries
 * avatar strings in three sizes plus per-area and per-catalog lists. All members are plain
 * accessors, so any derived figure is computed by the caller.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷统计信息
 */
public class PaperStatistics implements Serializable {

    /**
     * Each JsonProperty string has to match the server's key letter for letter, while the Java
     * names are free to change.
     */
    @JsonProperty("PaperId")
    private int paperId;
    /**
     * Position value as delivered; this class does not check it against joinedCount.
     */
    @JsonProperty("UserPosition")
    private int userPosition;
    @JsonProperty("UserNickName")
    private String nickName;
    @JsonProperty("UserScore")
    private float userScore;
    /**
     * Held as a long while the average below is an int, so comparing the two widens the average.
     */
    @JsonProperty("UserCostSeconds")
    private long userCostSeconds;
    @JsonProperty("JoinedCount")
    private int joinedCount;
    @JsonProperty("AvgScore")
    private float avgScore;
    @JsonProperty("AvgCostSeconds")
    private int avgCostSeconds;
    @JsonProperty("LargeAvatar")
    private String largeAvatar;
    @JsonProperty("MiddleAvatar")
    private String middleAvatar;
    /**
     * The key spelling differs from the field name; the field is filled only from a key spelled
     * exactly as annotated.
     */
    @JsonProperty("SmallAvartar")
    private String smallAvatar;
    /**
     * Both lists stay null when their keys are absent and no setter is called.
     */
    @JsonProperty("AreaList")
    private List<Area> areaList;

    @JsonProperty("CatalogStats")
    private List<CatalogStat> catalogStats;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(int userPosition) {
        this.userPosition = userPosition;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public long getUserCostSeconds() {
        return userCostSeconds;
    }

    public void setUserCostSeconds(long userCostSeconds) {
        this.userCostSeconds = userCostSeconds;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public int getAvgCostSeconds() {
        return avgCostSeconds;
    }

    public void setAvgCostSeconds(int avgCostSeconds) {
        this.avgCostSeconds = avgCostSeconds;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public void setLargeAvatar(String largeAvatar) {
        this.largeAvatar = largeAvatar;
    }

    public String getMiddleAvatar() {
        return middleAvatar;
    }

    public void setMiddleAvatar(String middleAvatar) {
        this.middleAvatar = middleAvatar;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public List<CatalogStat> getCatalogStats() {
        return catalogStats;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }

    public void setCatalogStats(List<CatalogStat> catalogStats) {
        this.catalogStats = catalogStats;
    }


}
