/*
 * Bundles what a race exercise needs. The Race and FinishRace constructors take the current course
 * from the user state and copy the id, mode and position from the race. The two id-only
 * constructors set just the course and race ids, leaving mode, position and length at zero and
 * both race references null.
 */
package com.up91.android.exercise.service.model;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;

import java.io.Serializable;

/**
 * 竞赛练习参数：所属课程、竞赛、模式、续做位置与作答时长；也作为 USER_JOIN_RACE 事件的内容（是否已参加）。
 */
public class RaceParam implements Serializable {

    /**
     * 已结束竞赛补做的作答时长：10 分钟
     */
    private static final long FINISH_RACE_LENGTH_MILL = 600000L;

    private int courseId;
    private int raceId;
    private int mode;
    private int questionPosition;
    private long raceLengthMill;
    private boolean joined;
    /**
     * Only the race-based constructors set one of race and finishRace. The id-only constructors
     * leave both null.
     */
    private Race race;
    private FinishRace finishRace;

    public RaceParam(Race race, int questionPosition) {
        this.courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        this.raceId = race.getRaceId();
        this.mode = race.getMode();
        this.questionPosition = questionPosition;
        this.raceLengthMill = race.getCompletionSeconds();
        this.race = race;
    }

    public RaceParam(FinishRace finishRace, int questionPosition) {
        this.courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        this.raceId = finishRace.getRaceId();
        this.mode = finishRace.getMode();
        this.questionPosition = questionPosition;
        // A finished race never uses a length of its own, so getRaceLengthMill returns 600000 for
        // every FinishRace.
        this.raceLengthMill = FINISH_RACE_LENGTH_MILL;
        this.finishRace = finishRace;
    }

    public RaceParam(long courseId, int raceId) {
        // The long course id is narrowed by a cast, so values beyond the int range wrap:
        // 2147483648 becomes -2147483648.
        this.courseId = (int) courseId;
        this.raceId = raceId;
    }

    public RaceParam(long courseId, int raceId, boolean joined) {
        this(courseId, raceId);
        this.joined = joined;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public int getMode() {
        return mode;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }

    public long getRaceLengthMill() {
        return raceLengthMill;
    }

    public Race getRace() {
        return race;
    }

    public FinishRace getFinishRace() {
        return finishRace;
    }
}
