/*
 * A read-only Jackson model for one ranking row: nickname, avatar, a float score and the time
 * taken in whole seconds. The avatar key here is SmallAvatar, while Note reads SmallAvartar.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 试卷排行中的一名用户。
 */
public class PaperRank implements Serializable {

    @JsonProperty("NickName")
    private String nickName;
    @JsonProperty("SmallAvatar")
    private String smallAvatar;
    @JsonProperty("Score")
    private float score;
    @JsonProperty("CostSeconds")
    private int costSeconds;

    public String getNickName() {
        return nickName;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public float getScore() {
        return score;
    }

    public int getCostSeconds() {
        return costSeconds;
    }
}
