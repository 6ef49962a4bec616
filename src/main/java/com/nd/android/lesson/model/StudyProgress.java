/*
 * Reports progress for one resource of a course, written by Jackson under the snake_case keys.
 * NativeStudyProgress also stores it as JSON text while it waits for upload. The six-argument
 * constructor fills the ids, name, position, type and finished flag. duration and videoDuration
 * stay 0 until their setters are called.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 学习进度（上传到服务器）
 */
public class StudyProgress implements Serializable {

    @JsonProperty("course_id")
    private long courseId;

    /**
     * A long position stored as given, with no range check against the durations below.
     */
    @JsonProperty("last_second")
    private long lastSecond;

    @JsonProperty("resource_id")
    private long resourceId;

    @JsonProperty("resource_name")
    private String resourceName;

    /**
     * duration and videoDuration are independent ints, and nothing here keeps one within the
     * other.
     */
    @JsonProperty("duration")
    private int duration;

    @JsonProperty("video_duration")
    private int videoDuration;

    /**
     * Uses the resource_type key whose values ResourceType.getResLevel holds, so a caller passing
     * LIVE.getResLevel() sends 101.
     */
    @JsonProperty("resource_type")
    private int resourceType;

    /**
     * An int flag rather than a boolean, so the JSON carries a number; a default-built instance
     * holds 0.
     */
    @JsonProperty("is_finished")
    private int isFinished;

    public StudyProgress() {
    }

    /** As StudyProgressHelper's callers pass them: the resource's type and whether it is finished (1). */
    public StudyProgress(long courseId, long lastSecond, long resourceId, String resourceName, int resourceType, int isFinished) {
        this.courseId = courseId;
        this.lastSecond = lastSecond;
        this.resourceId = resourceId;
        this.resourceName = resourceName;
        this.resourceType = resourceType;
        this.isFinished = isFinished;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getLastSecond() {
        return lastSecond;
    }

    public void setLastSecond(long lastSecond) {
        this.lastSecond = lastSecond;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }
}
