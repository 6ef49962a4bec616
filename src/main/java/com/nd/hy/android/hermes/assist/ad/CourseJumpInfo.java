/*
 * Serializable course details (id, title and picture URL), each set once in the constructor and
 * never changed afterwards.
 */
package com.nd.hy.android.hermes.assist.ad;

import java.io.Serializable;

/**
 * 课程广告点击时随 "JUMP_COURSE_DETAIL" 事件发出的课程信息
 */
public class CourseJumpInfo implements Serializable {

    private final long courseId;

    private final String title;

    private final String picUrl;

    public CourseJumpInfo(long courseId, String title, String picUrl) {
        this.courseId = courseId;
        this.title = title;
        this.picUrl = picUrl;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
