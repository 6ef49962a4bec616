/*
 * Jackson reads the last-viewed resource into this class: resTitle and resType describe the
 * resource, and coursePercent is an int stored as sent. Both ids are ints here, while
 * StudyProgress and NativeStudyProgress hold them as long, so moving values between these classes
 * needs a cast.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 最近学习：资源的目录项 id（resId）与资源 id
 */
public class UserLastView implements Serializable {

    @JsonProperty("res_id")
    private int resId;

    @JsonProperty("resource_id")
    private int resourceId;

    @JsonProperty("res_title")
    private String resTitle;

    @JsonProperty("res_type")
    private int resType;

    /**
     * Stored as sent, with no clamping to a percentage range.
     */
    @JsonProperty("course_percent")
    private int coursePercent;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getCoursePercent() {
        return coursePercent;
    }

    public void setCoursePercent(int coursePercent) {
        this.coursePercent = coursePercent;
    }
}
