/*
 * One leaderboard entry parsed from JSON, with identity, avatars, score, time and position. It is
 * Comparable by position, so a list of entries sorts straight into ranking order.
 */
package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 竞赛排行中的一名用户；formal 表示用户在排行榜名单内。
 */
public class Rank implements Serializable, Comparable<Rank> {

    @JsonProperty("UserId")
    private long userId;
    @JsonProperty("NickName")
    private String nickName;
    @JsonProperty("SmallAvatar")
    private String smallAvatar;
    @JsonProperty("LargeAvatar")
    private String largeAvatar;
    @JsonProperty("SubCorrectCount")
    private int subCorrectCount;
    @JsonProperty("CostSeconds")
    private int costSeconds;
    @JsonProperty("PositionNumber")
    private int positionNumber;
    /**
     * Filled from IsFormal but also writable through setFormal, so callers can re-mark an entry
     * after parsing.
     */
    @JsonProperty("IsFormal")
    private boolean formal;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public int getSubCorrectCount() {
        return subCorrectCount;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public int getPositionNumber() {
        return positionNumber;
    }

    public boolean isFormal() {
        return formal;
    }

    public void setFormal(boolean formal) {
        this.formal = formal;
    }

    /**
     * 按名次排序
     */
    @Override
    public int compareTo(Rank other) {
        // Subtracts positions: 3 against 7 gives -4, so position 3 sorts first. Equal positions
        // give 0, and a stable sort such as Collections.sort keeps such ties in their incoming
        // order.
        return positionNumber - other.positionNumber;
    }
}
