/*
 * Holds one race as parsed from server JSON and cached as an ActiveAndroid row, scoped by user and
 * course. Unlike FinishRace, it lets callers change the id, title and completion value after
 * parsing. It also keeps a local alarm flag that has no JSON name.
 */
package com.up91.android.exercise.service.model.race;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 竞赛（ActiveAndroid 缓存，按 uid、courseId 区分）。completionSeconds 为作答时长，单位毫秒。
 */
public class Race extends Model implements Serializable {

    /**
     * Server race id, separate from ActiveAndroid's own row id.
     */
    @Column
    @JsonProperty("Id")
    private int raceId;
    @Column
    @JsonProperty("Title")
    private String title;
    @Column
    @JsonProperty("BeginTime")
    private String beginTime;
    @Column
    @JsonProperty("EndTime")
    private String endTime;
    @Column
    @JsonProperty("Mode")
    private int mode;
    @Column
    @JsonProperty("QuestionCount")
    private int questionCount;
    @Column
    @JsonProperty("Status")
    private int status;
    /**
     * The CompletionSeconds key and setCompletionSeconds both write this one column, so a value
     * set locally replaces the server's once the row is saved.
     */
    @Column
    @JsonProperty("CompletionSeconds")
    private int completionSeconds;
    /**
     * courseId and uid have no JSON name and are set before saving, so cached races can be
     * filtered per user and course.
     */
    @Column
    private int courseId;
    @Column
    private String uid;
    /**
     * Local-only flag toggled through setSetAlarm; it is kept in the cache but is not among the
     * JSON-mapped fields.
     */
    @Column
    private boolean setAlarm;

    /**
     * No-argument constructor used by ActiveAndroid and Jackson to build instances.
     */
    public Race() {
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getMode() {
        return mode;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getStatus() {
        return status;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public void setCompletionSeconds(int completionSeconds) {
        this.completionSeconds = completionSeconds;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isSetAlarm() {
        return setAlarm;
    }

    public void setSetAlarm(boolean setAlarm) {
        this.setAlarm = setAlarm;
    }
}
