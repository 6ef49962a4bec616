/*
 * Serves both as a Jackson model for server note data and as an ActiveAndroid cache row. Only the
 * keys marked with JsonProperty come from the server. uid, courseId, questionId and noteType have
 * no mapping and must be set through their setters before saving, or the row cannot be told apart
 * from other cached notes. createTime stays as the raw server string and becomes a Date only on
 * demand.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 题目笔记（ActiveAndroid 缓存，按 uid、courseId、questionId 区分；noteType 为 "MY_NOTE_TYPE" 或 "OTHER_NOTE_TYPE"）。
 */
public class Note extends Model implements Serializable {

    @Column
    private String uid;
    @Column
    private int courseId;
    @Column
    private int questionId;
    @Column
    private String noteType;
    /**
     * The author's id as sent by the server. It is separate from the uid column, which records
     * which local user cached the note.
     */
    @Column
    @JsonProperty("UserId")
    private long userId;
    @Column
    @JsonProperty("NickName")
    private String nickName;
    @Column
    @JsonProperty("SmallAvartar")
    private String smallAvartar;
    @Column
    @JsonProperty("Content")
    private String content;
    @Column
    @JsonProperty("DigCount")
    private int digCount;
    @Column
    @JsonProperty("HasUserDigg")
    private boolean hasUserDigg;
    /**
     * Kept as raw text. getCreateTimeDate parses it on every call and does not cache a Date.
     */
    @Column
    @JsonProperty("CreateTime")
    private String createTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSmallAvartar() {
        return smallAvartar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDigCount() {
        return digCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public boolean isHasUserDigg() {
        return hasUserDigg;
    }

    public void setHasUserDigg(boolean hasUserDigg) {
        this.hasUserDigg = hasUserDigg;
    }

    /**
     * 创建时间（服务器为 .NET 日期格式）
     */
    public Date getCreateTimeDate() {
        return DateTimeUtils.parseJsonDate(createTime);
    }
}
