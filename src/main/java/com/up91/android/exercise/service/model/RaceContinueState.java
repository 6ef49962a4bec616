/*
 * An ActiveAndroid row that lets a race or paper be resumed. It is keyed by a uid string, courseId
 * and raceId, and it stores the begin time, question position, remaining countdown, commit flag,
 * exercise type and a snapshot of the paper. The Race and FinishRace constructors both go through
 * the private int constructor, so either kind of race produces the same key. All other fields are
 * filled through setters and are written only when the row is saved.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.ExerciseType;

/**
 * 竞赛或试卷的续做状态：开始时间、做到第几题、剩余时间、是否已提交（ActiveAndroid，按 uid、courseId、raceId 区分）。
 */
public class RaceContinueState extends Model {

    @Column
    private String uid;
    @Column
    private int courseId;
    @Column
    private int raceId;
    @Column
    private String exerciseTitle;
    @Column
    private long userBeginTime;
    @Column
    private int questionPosition;
    @Column
    private int countDownTime;
    @Column
    private boolean isCommit;
    @Column
    private ExerciseType exerciseType;
    /**
     * isJsonText makes ActiveAndroid store the whole PaperInfo, including its question ids, scores
     * and part titles, as JSON text in one column.
     */
    @Column(isJsonText = true)
    private PaperInfo lastPaperInfo;

    /**
     * ActiveAndroid uses this no-argument constructor when it loads saved rows.
     */
    public RaceContinueState() {
    }

    /**
     * 当前课程（TimeSync 中的课程）下这场竞赛的续做状态
     */
    public RaceContinueState(Race race) {
        this(race.getRaceId());
    }

    public RaceContinueState(FinishRace finishRace) {
        this(finishRace.getRaceId());
    }

    private RaceContinueState(int raceId) {
        // The user id is converted to text by concatenation, in the same form that GuideUser and
        // RaceUnusualState use.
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

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setCommit(boolean commit) {
        this.isCommit = commit;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }

    public void setExerciseTitle(String exerciseTitle) {
        this.exerciseTitle = exerciseTitle;
    }

    public PaperInfo getLastPaperInfo() {
        return lastPaperInfo;
    }

    public void setLastPaperInfo(PaperInfo lastPaperInfo) {
        this.lastPaperInfo = lastPaperInfo;
    }
}
