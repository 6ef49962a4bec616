/*
 * One course review as mapped from JSON. It holds the reviewer's id, nickname and avatar, a score
 * and text, and a creation time kept as a raw string. It also holds optional follow-up and
 * explanation parts. The has_addition and has_explain flags are separate keys from their text
 * fields, so a flag and its text are set independently. courseEvaluteType alone has no explicit
 * JSON key.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 一条课程评价
 */
public class CourseEvaluate implements Serializable {

    /**
     * The review id is an int, while userId and courseId are long.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("user_id")
    private long userId;

    @JsonProperty("course_id")
    private long courseId;

    @JsonProperty("nick_name")
    private String nickName;

    @JsonProperty("avatar_path")
    private String avatarPath;

    /**
     * An integer score per review, while CourseTotalEvaluate keeps the average as a float.
     */
    @JsonProperty("score")
    private int score;

    @JsonProperty("content")
    private String content;

    /**
     * Kept as the server's string; no parsing or time zone handling happens here.
     */
    @JsonProperty("create_time")
    private String createTime;

    /**
     * Visibility as an int code; this class gives its values no meaning.
     */
    @JsonProperty("visible")
    private int visible;

    /**
     * Read it together with additionalContent: the flag is a separate key, so a true flag does not
     * guarantee non-null text.
     */
    @JsonProperty("has_addition")
    private boolean hasAddition;

    @JsonProperty("additional_content")
    private String additionalContent;

    @JsonProperty("has_explain")
    private boolean hasExplain;

    @JsonProperty("explain_content")
    private String explainContent;

    /**
     * Read state of the explanation as an int code, not a boolean like hasExplain.
     */
    @JsonProperty("explain_read_status")
    private int explainReadStatus;

    /**
     * Unlike every other field here it has no JsonProperty. It can be set in code through
     * setCourseEvaluteType.
     */
    private String courseEvaluteType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public boolean isHasAddition() {
        return hasAddition;
    }

    public void setHasAddition(boolean hasAddition) {
        this.hasAddition = hasAddition;
    }

    public String getAdditionalContent() {
        return additionalContent;
    }

    public void setAdditionalContent(String additionalContent) {
        this.additionalContent = additionalContent;
    }

    public boolean isHasExplain() {
        return hasExplain;
    }

    public void setHasExplain(boolean hasExplain) {
        this.hasExplain = hasExplain;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public int getExplainReadStatus() {
        return explainReadStatus;
    }

    public void setExplainReadStatus(int explainReadStatus) {
        this.explainReadStatus = explainReadStatus;
    }

    public String getCourseEvaluteType() {
        return courseEvaluteType;
    }

    public void setCourseEvaluteType(String courseEvaluteType) {
        this.courseEvaluteType = courseEvaluteType;
    }
}
