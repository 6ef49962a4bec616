/*
 * Details of one live course session from JSON: its id, the live and recorded playback URLs, the
 * start time, the duration and a nickname.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 直播课详情
 */
public class LiveCourseDetail implements Serializable {

    /**
     * A string id, unlike the int liveId in LiveCourseSchedules, so comparing the two needs a
     * conversion.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("live_url")
    private String liveUrl;

    /**
     * liveUrl and recordUrl are separate keys, and either is null when its key is absent.
     */
    @JsonProperty("record_url")
    private String recordUrl;

    /**
     * Kept as the raw string. duration below is an int whose unit this class does not fix.
     */
    @JsonProperty("begin_time")
    private String beginTime;

    @JsonProperty("duration")
    private int duration;

    @JsonProperty("nick_name")
    private String nickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
