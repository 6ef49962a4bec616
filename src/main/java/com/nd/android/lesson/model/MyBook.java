/*
 * Jackson fills one purchased-book entry from the server JSON, matching each field by the
 * snake_case key in its @JsonProperty. The getters and setters only read and write those fields,
 * and nothing is derived. Because the class is Serializable, the whole entry, cover list included,
 * can go through Java serialization.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 我的图书（已购的图书订单一项）
 */
public class MyBook implements Serializable {

    /**
     * The key is course_id while the field and getter are spelled coursId, so only the annotation
     * ties them to the JSON.
     */
    @JsonProperty("course_id")
    private int coursId;

    @JsonProperty("course_title")
    private String courseTitle;

    @JsonProperty("sub_title")
    private String subTitle;

    /**
     * Each Cover in the list is mapped the same way; a missing key leaves the list null rather
     * than empty.
     */
    @JsonProperty("course_covers")
    private List<Cover> courseCovers;

    /**
     * Being a primitive, it reads false when has_evaluate is absent.
     */
    @JsonProperty("has_evaluate")
    private boolean hasEvaluate;

    public int getCoursId() {
        return coursId;
    }

    public void setCoursId(int coursId) {
        this.coursId = coursId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<Cover> getCourseCovers() {
        return courseCovers;
    }

    public void setCourseCovers(List<Cover> courseCovers) {
        this.courseCovers = courseCovers;
    }

    public boolean isHasEvaluate() {
        return hasEvaluate;
    }

    public void setHasEvaluate(boolean hasEvaluate) {
        this.hasEvaluate = hasEvaluate;
    }
}
