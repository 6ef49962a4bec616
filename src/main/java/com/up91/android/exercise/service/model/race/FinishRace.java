/*
 * Holds one finished race as parsed from server JSON and cached as an ActiveAndroid row. Jackson
 * fills the annotated fields from their capitalised keys. The caller then sets course, user and
 * list kind through the three setters before saving. Readers get only getters for the server
 * fields.
 */
package com.up91.android.exercise.service.model.race;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 已结束的竞赛（ActiveAndroid 缓存；dataType 为 "finish" 或 "my_finish"）。
 */
public class FinishRace extends Model implements Serializable {

    /**
     * The server's race id, kept apart from the row id that ActiveAndroid's Model manages itself.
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
    @JsonProperty("UserBeginTime")
    private String userBeginTime;
    @Column
    @JsonProperty("Mode")
    private int mode;
    @Column
    @JsonProperty("QuestionCount")
    private int questionCount;
    @Column
    @JsonProperty("JoinCount")
    private int joinCount;
    /**
     * courseId, uid and dataType carry no JSON name; they tag the cached row so rows for different
     * users, courses and list kinds can be told apart.
     */
    @Column
    private int courseId;
    @Column
    private String uid;
    @Column
    private String dataType;

    /**
     * ActiveAndroid and Jackson both build instances through this no-argument constructor.
     */
    public FinishRace() {
    }

    public int getRaceId() {
        return raceId;
    }

    public String getTitle() {
        return title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getUserBeginTime() {
        return userBeginTime;
    }

    public int getMode() {
        return mode;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
