/*
 * Represents one course list entry, bound by Jackson from JSON and persisted as an ActiveAndroid
 * row through its base Model. Only the @Column fields are stored; the nested view object and the
 * lists go into columns flagged isJsonText, while the live strings and hasDownResource exist only
 * in memory. getCourseCover guards the cover list so that callers always receive an object.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class MyCourseItem extends Model implements Serializable {
    @Column
    @JsonProperty("course_id")
    private long        courseId;
    @Column
    @JsonProperty("course_title")
    private String      courseTitle;
    @Column
    @JsonProperty("live_type")
    private int         liveType;

    @JsonProperty("course_live")
    private String      courseLive;
    @JsonProperty("course_live_id")
    private String      courseLiveId;

    /**
     * These isJsonText columns also name the element type and, for lists, the collection type that
     * the column handling needs to rebuild the values.
     */
    @Column(isJsonText = true, element = UserLastView.class)
    @JsonProperty("user_last_view")
    private UserLastView userLastView;
    /**
     * Teacher here resolves to the nested MyCourseItem.Teacher, which reads only logo_url, not to
     * the package-level Teacher class.
     */
    @Column(isJsonText = true, collection = List.class, element = Teacher.class)
    @JsonProperty("teachers")
    private List<Teacher> teachers;
    private boolean     hasDownResource;

    /**
     * Stored, but not bound from JSON; it is written only through setUid and has no getter here.
     */
    @Column
    private long        uid;

    @Column(isJsonText = true, collection = List.class, element = EnrolmentsCourse.CourseCovers.class)
    @JsonProperty("course_covers")
    private List<EnrolmentsCourse.CourseCovers> courseCovers;

    @Column
    @JsonProperty("sub_title")
    private String      subTitle;

    /**
     * Not a column, so like courseLive and courseLiveId it is lost when the row is reloaded.
     */
    @JsonProperty("latest_live_time")
    private String latestLiveTime;

    public String getSubTitle() {
        return subTitle;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseLive() {
        return courseLive;
    }

    public String getCourseLiveId() {
        return courseLiveId;
    }

    public UserLastView getUserLastView() {
        return userLastView;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public boolean isHasDownResource() {
        return hasDownResource;
    }

    public void setHasDownResource(boolean hasDownResource) {
        this.hasDownResource = hasDownResource;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCourseLive(String courseLive) {
        this.courseLive = courseLive;
    }

    public void setCourseLiveId(String courseLiveId) {
        this.courseLiveId = courseLiveId;
    }

    public void setUserLastView(UserLastView userLastView) {
        this.userLastView = userLastView;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<EnrolmentsCourse.CourseCovers> getCourseCovers() {
        return courseCovers;
    }

    public void setCourseCovers(List<EnrolmentsCourse.CourseCovers> courseCovers) {
        this.courseCovers = courseCovers;
    }

    /**
     * Returns the first cover only when the list is non-null, non-empty and its first element is
     * non-null; otherwise it returns a new empty CourseCovers, so the result is never null, though
     * its fields may hold defaults.
     */
    public EnrolmentsCourse.CourseCovers getCourseCover() {
        if (courseCovers != null && courseCovers.size() > 0 && courseCovers.get(0) != null)
            return courseCovers.get(0);
        return new EnrolmentsCourse.CourseCovers();
    }

    /**
     * Minimal teacher view holding only the logo URL, which the teachers column rebuilds for each
     * list element.
     */
    public static class Teacher {

        @JsonProperty("logo_url")
        private String logo;

        public String getLogo() {
            return logo;
        }
    }

    public int getLiveType() {
        return liveType;
    }

    public String getLatestLiveTime() {
        return latestLiveTime;
    }
}
