/*
 * The course shown on the study screen: its id, title, image URL and extra data. getCourseInfo on
 * the data provider emits it.
 */
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;

/**
 * 课程平台的课程信息
 */
public class PlatformCourseInfo implements Serializable {
    private String courseId;
    private String title;
    private String imageUrl;
    /**
     * Starts non-null, so callers can put extra values in without creating it.
     */
    private ExtendData exData = new ExtendData();

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ExtendData getExData() {
        return exData;
    }

    public void setExData(ExtendData exData) {
        this.exData = exData;
    }
}
