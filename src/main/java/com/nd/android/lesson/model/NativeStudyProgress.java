/*
 * Keeps one study-progress record in the local ActiveAndroid table until it can be uploaded. The
 * id columns and updateTime record whose progress it is and which resource it covers, and progress
 * holds the StudyProgress payload. Because the class extends Model, each instance maps to a row,
 * and saving or deleting goes through ActiveAndroid rather than through code here.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 本地保存、待上传的学习进度
 */
public class NativeStudyProgress extends Model implements Serializable {

    @Column
    private long uid;

    @Column
    private long courseId;

    @Column
    private long resId;

    @Column
    private long resourceId;

    @Column
    private long updateTime;

    /**
     * The annotation marks this column as JSON text of a StudyProgress, so the whole object sits
     * in one column rather than in a table of its own.
     */
    @Column(isJsonText = true, element = StudyProgress.class)
    private StudyProgress progress;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public StudyProgress getProgress() {
        return progress;
    }

    public void setProgress(StudyProgress progress) {
        this.progress = progress;
    }
}
