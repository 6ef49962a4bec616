/*
 * Race honor stats cached in the ActiveAndroid RaceHonor table. Join count, best rank and best
 * score come from JSON. uid and courseId have no JSON binding and are filled only through their
 * setters, and that is how a row gets tied to a user and course.
 */
package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 赛事荣誉，每个用户每门课程一条
 */
@Table(name = "RaceHonor")
public class RaceHonor extends Model implements Serializable {

    @Column(name = "uid")
    private String uid;
    @Column(name = "courseId")
    private int courseId;
    @Column(name = "joinCount")
    @JsonProperty("JoinCount")
    private int joinCount;
    @Column(name = "bestRank")
    @JsonProperty("BestRank")
    private int bestRank;
    @Column(name = "bestScore")
    @JsonProperty("BestScore")
    private double bestScore;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public int getBestRank() {
        return bestRank;
    }

    public double getBestScore() {
        return bestScore;
    }
}
