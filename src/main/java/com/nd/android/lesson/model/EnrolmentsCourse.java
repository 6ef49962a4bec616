/*
 * Represents one course in the user's enrolled-course list as an ActiveAndroid row, with fields
 * filled from JSON through Jackson property names and saved through @Column. The cover URL is
 * derived from the first entry of the stored cover list. isLiveWillBegin compares the latest live
 * time with the server time held by AssistSession. The nested CourseCovers type holds each cover's
 * id and url and is kept as JSON text inside the parent row.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程实体
 */
public class EnrolmentsCourse extends Model implements Serializable {

    /**
     * This field has no JSON mapping, so after parsing it stays 0 until setUid is called.
     */
    @Column
    /**
     * 用户 id
     */
    private long uid;

    @Column
    /**
     * 课程 id
     */
    @JsonProperty("course_id")
    private long courseId;

    @Column
    /**
     * 课程名称
     */
    @JsonProperty("course_title")
    private String courseTitle;

    @Column
    /**
     * 直播 0 false 1 true
     */
    @JsonProperty("course_live")
    private String courseLive;

    @Column
    /**
     * 所属机构 id
     */
    @JsonProperty("course_live_id")
    private String courseLiveId;
    @Column
    @JsonProperty("course_logo")
    /**
     * 课程封面url
     */
    private String courseLogo;
    @Column
    /**
     * 剩余学习时间 计算公式 -1为永久课程，已到期
     */
    @JsonProperty("course_edays")
    private String courseEdays;

    /**
     * The whole cover list is saved as JSON text in one column and rebuilt as an ArrayList of
     * CourseCovers when the row is loaded.
     */
    @Column(collection = ArrayList.class, element = CourseCovers.class, isJsonText = true)
    /**
     * 课程封面列表
     */
    @JsonProperty("course_covers")
    private List<CourseCovers> courseCovers;

    private String courseCoverUrl;

    /**
     * Stored as JSON text in a single column. No element type is given here, unlike the cover
     * list.
     */
    @Column(isJsonText = true)
    @JsonProperty("user_last_view")
    private UserLastView userLastView;

    @Column
    /**
     * 该课程资源个数
     */
    private int resCount;

    /**
     * 是否推荐
     */
    private boolean isRecommend;

    /**
     * 该课程是否有离线资源
     */
    @Column
    private boolean hasOffLineCourseResource;

    @JsonProperty("latest_live_time")
    private String latestLiveTime;


    /**
     * Uses the URL of the first cover when the list exists, is non-empty and its first entry is
     * non-null. For example, covers [a, b] give a's URL. Otherwise it returns whatever value was
     * cached earlier, which is null if none was ever set.
     */
    public String getCourseCoverUrl() {
        courseCovers = getCourseCovers();
        if (courseCovers!=null && courseCovers.size()>0 && courseCovers.get(0) !=null){
            courseCoverUrl = courseCovers.get(0).getUrl();
        }
        return courseCoverUrl;
    }

    public int getResCount() {
        return resCount;
    }


    public void setResCount(int resCount) {
        this.resCount = resCount;
    }

    public boolean isHasOffLineCourseResource() {
        return hasOffLineCourseResource;
    }

    public void setHasOffLineCourseResource(boolean hasOffLineCourseResource) {
        this.hasOffLineCourseResource = hasOffLineCourseResource;
    }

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

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseLive() {
        return courseLive;
    }

    public void setCourseLive(String courseLive) {
        this.courseLive = courseLive;
    }

    public String getCourseLiveId() {
        return courseLiveId;
    }

    public void setCourseLiveId(String courseLiveId) {
        this.courseLiveId = courseLiveId;
    }

    public String getCourseLogo() {
        return courseLogo;
    }

    public void setCourseLogo(String courseLogo) {
        this.courseLogo = courseLogo;
    }

    public String getCourseEdays() {
        return courseEdays;
    }

    public void setCourseEdays(String courseEdays) {
        this.courseEdays = courseEdays;
    }

    public List<CourseCovers> getCourseCovers() {
        return courseCovers;
    }

    public void setCourseCovers(List<CourseCovers> courseCovers) {
        this.courseCovers = courseCovers;
    }

    public UserLastView getUserLastView() {
        return userLastView;
    }

    public void setUserLastView(UserLastView userLastView) {
        this.userLastView = userLastView;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public String getLatestLiveTime() {
        return latestLiveTime;
    }

    public void setLatestLiveTime(String latestLiveTime) {
        this.latestLiveTime = latestLiveTime;
    }

    public boolean isLiveWillBegin() {
        // The millisecond gap is divided by 3,600,000 and truncated toward zero into whole hours.
        // For example, 9.5 hours ahead gives 9, and 10.2 hours ahead gives 10.
        long time = (IsoDateUtils.parseMillis(latestLiveTime) - AssistSession.getInstance().getServerTime()) / (3600 * 1000);
        // Any gap under 10 whole hours counts. A live time already in the past gives a negative
        // value and also returns true.
        return time < 10;
    }


    /**
     * Represents one entry of the course_covers JSON array. It is Serializable so it can travel
     * along with the parent course.
     */
    public static class CourseCovers implements Serializable {

        @JsonProperty("id")
        private int id;

        @JsonProperty("url")
        /**封面地址**/
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


}
