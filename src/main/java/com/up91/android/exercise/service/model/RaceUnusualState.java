/*
 * An ActiveAndroid row for a race that was still under way when the app last stopped. It is keyed
 * by a uid string, courseId and raceId, and it keeps the begin time and question position needed
 * to resume. As in RaceContinueState, the Race and FinishRace constructors share a private int
 * constructor. The progress fields are set afterwards and persist only when the row is saved.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.common.TimeSync;

/**
 * 进行中（未正常退出）的竞赛：开始时间与做到第几题，用于异常退出后的续做（ActiveAndroid，按 uid 区分）。
 */
public class RaceUnusualState extends Model {

    @Column
    private String uid;
    @Column
    private int courseId;
    @Column
    private int raceId;
    @Column
    private long userBeginTime;
    @Column
    private int questionPosition;

    /**
     * ActiveAndroid needs this constructor to load rows.
     */
    public RaceUnusualState() {
    }

    public RaceUnusualState(Race race) {
        this(race.getRaceId());
    }

    public RaceUnusualState(FinishRace finishRace) {
        this(finishRace.getRaceId());
    }

    private RaceUnusualState(int raceId) {
        this.uid = AssistModule.INSTANCE.getUserState().getUserId() + "";
        this.courseId = TimeSync.screenWidth;
        this.raceId = raceId;
    }

    public long getUserBeginTime() {
        return userBeginTime;
    }

    public void setUserBeginTime(long userBeginTime) {
        this.userBeginTime = userBeginTime;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public void setQuestionPosition(int questionPosition) {
        this.questionPosition = questionPosition;
    }
}
