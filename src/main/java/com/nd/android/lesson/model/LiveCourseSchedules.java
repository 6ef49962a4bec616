/*
 * One scheduled live session that is parsed from JSON and also stored as an ActiveAndroid row.
 * Server fields carry both a Column and a JSON key. uid, status and isSetAlarm are columns with no
 * JSON key. liveDate and liveTime carry no Column, so ActiveAndroid never stores them and they are
 * empty after a load until set again.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 直播课表（按用户保存在本地，记录是否设置了提醒）
 */
public class LiveCourseSchedules extends Model implements Serializable {

    /**
     * The JSON id lands in liveId, apart from the row id that the Model base class keeps.
     */
    @Column
    @JsonProperty("id")
    private int liveId;

    @Column
    @JsonProperty("course_id")
    private long courseId;

    @Column
    @JsonProperty("title")
    private String title;

    @Column
    @JsonProperty("catalog_title")
    private String catalogTitle;

    /**
     * Kept as the server string; liveDate and liveTime are not derived from it inside this class.
     */
    @Column
    @JsonProperty("begin_time")
    private String beginTime;

    @Column
    @JsonProperty("current_info")
    private String currentInfo;

    /**
     * Declared as an ArrayList of Cover with isJsonText set, so the whole list occupies this one
     * column; teachers below is stored the same way.
     */
    @Column(collection = java.util.ArrayList.class, element = Cover.class, isJsonText = true)
    @JsonProperty("covers")
    private List<Cover> coverList;

    @Column(collection = java.util.ArrayList.class, element = Teacher.class, isJsonText = true)
    @JsonProperty("teachers")
    private List<Teacher> teachers;

    /**
     * Has no JSON key, so it must be set in code before saving for per-user queries to find the
     * row.
     */
    @Column
    private String uid;

    /**
     * A local int status with no JSON key; this class gives its values no meaning.
     */
    @Column
    private int status;

    /**
     * False for a freshly parsed schedule until setIsSetAlarm changes it.
     */
    @Column
    private boolean isSetAlarm;

    private String liveDate;

    private String liveTime;

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCurrentInfo() {
        return currentInfo;
    }

    public void setCurrentInfo(String currentInfo) {
        this.currentInfo = currentInfo;
    }

    public List<Cover> getCoverList() {
        return coverList;
    }

    public void setCoverList(List<Cover> coverList) {
        this.coverList = coverList;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSetAlarm() {
        return isSetAlarm;
    }

    public void setIsSetAlarm(boolean isSetAlarm) {
        this.isSetAlarm = isSetAlarm;
    }

    public String getLiveDate() {
        return liveDate;
    }

    public void setLiveDate(String liveDate) {
        this.liveDate = liveDate;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }
}
