/*
 * Holds one lesson resource bound by Jackson from JSON, plus display state set afterwards, and
 * translates it for the course platform view. The numeric resourceType drives each classification:
 * convertType, isVideo, isGenseeResource and the private record check all switch on it.
 * convertToPlatform builds a PlatformResource from the converted type, a progress status derived
 * from isFinished and currentPoint, and an extra-data map holding this object and copies of its
 * raw fields. getLiveStatus separately compares server time against the begin and end strings,
 * widened by fixed margins.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.lesson.download.DownloadInfo;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.platform.course.view.model.ExtendData;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import java.io.Serializable;

public class LessonResource implements Serializable {

    public

    static final String TAG    = LessonResource.class.getSimpleName();
    /**
     * Int live-state codes 0 to 3; nothing in this class compares liveState against them, and
     * getLiveStatus returns the separate LiveStatus enum instead.
     */
    public static final int    NO_LIVE          = 0;
    public static final int    LIVING           = 1;
    public static final int    LIVE_NOT_START   = 2;
    public static final int    LIVE_FINISHED    = 3;

    /**
     * Row id from JSON key "id", distinct from resourceId; convertToPlatform copies it into the
     * extra data as MAIN_ID, while the platform resource id comes from resourceId.
     */
    @JsonProperty("id")
    private long               mainId;

    @JsonProperty("resource_id")
    private long               resourceId;

    @JsonProperty("unit_id")
    private long               unitId;

    /**
     * Numeric code that convertType, isVideo, isGenseeResource and convertToPlatform branch on;
     * any code other than 0, 1, 9, 101, 102 or 103 maps to UNKNOWN.
     */
    @JsonProperty("resource_type")
    private int                resourceType;

    @JsonProperty("catalog_id")
    private long               catalogId;

    @JsonProperty("sort_number")
    private int                sortNumber;

    /**
     * Reused unchanged as subtitle text through genSubTitle, as the platform length and as the
     * DURATION extra; no unit conversion happens here.
     */
    @JsonProperty("duration")
    private long               duration;

    @JsonProperty("page_count")
    private int                pageCount;

    @JsonProperty("title")
    private String             title;

    /**
     * Begin and end stay raw strings; getLiveStatus parses both with IsoDateUtils.parseMillis on
     * every call.
     */
    @JsonProperty("begin_time")
    private String             beginTime;

    @JsonProperty("end_time")
    private String             endTime;

    @JsonProperty("update_time")
    private String             updateTime;

    /**
     * Progress position from JSON key current_focus; when isFinished is not 1, a value of 0 yields
     * UNDO and any other value STUDYING.
     */
    @JsonProperty("current_focus")
    private long               currentPoint;

    /**
     * Compared only against 1, so 0, 2 or any other value counts as not finished.
     */
    @JsonProperty("is_finished")
    private int                isFinished;

    // 附加数据
    private DownloadInfo       downloadStatus;
    /**
     * liveState, isLast, hasBuy, allowPreview and isFree carry no JSON name mapping and are filled
     * through their setters after loading.
     */
    private int                liveState;
    private boolean            isLast;
    private boolean            hasBuy;

    private boolean            allowPreview;    // 是否允许试听

    private boolean            isFree;

    public void setDownloadStatus(DownloadInfo downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public DownloadInfo getDownloadStatus() {
        return downloadStatus;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public long getMainId() {
        return mainId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(long catalogId) {
        this.catalogId = catalogId;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCurrentPoint(long currentPoint) {
        this.currentPoint = currentPoint;
    }

    public long getCurrentPoint() {
        return currentPoint;
    }

    public boolean isAllowPreview() {
        return allowPreview;
    }

    public void setAllowPreview(boolean allowPreview) {
        this.allowPreview = allowPreview;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    /***
     * 转为课程平台使用的PlatformResource类型
     */
    public PlatformResource convertToPlatform(int index) {
        // The caller supplies the list position as index; nothing here computes it.
        PlatformResource platformResource = new PlatformResource();
        platformResource.setResourceId(String.valueOf(this.getResourceId()));
        // Uses the same isFinished and currentPoint rule as getStatus, but yields the platform
        // enum.
        platformResource.setStatus(this.convertStatus());
        platformResource.setTitle(title);
        platformResource.setIndex(index);
        platformResource.setType(this.convertType());
        // Subtitle is just the duration as text, e.g. a duration of 300 becomes "300".
        platformResource.setSubTitle(genSubTitle());
        platformResource.setLength(duration);
        // Extra data is taken from the new resource, filled with this object under TAG and the raw
        // fields under fixed string keys, then written back through setExData before returning.
        ExtendData exData = platformResource.getExData();
        exData.put(TAG, this);
        exData.put("MAIN_ID", mainId, true);
        exData.put("RESOURCE_TYPE", resourceType, true);
        exData.put("IS_FINISHED", isFinished, true);
        exData.put("CURRENT_POINT", currentPoint, true);
        exData.put("DURATION", duration, true);

        // Only code 103 gets this extra boolean flag; it is the one code that convertType treats
        // as VIDEO and isGenseeResource also accepts.
        if (resourceType == 103) {
            exData.put("gensee_record", true, true);
        }
        platformResource.setExData(exData);
        return platformResource;
    }

    /**
     * True only for code 102, one of the three codes convertType maps to VIDEO.
     */
    private boolean isRecord() {
        return resourceType == 102;
    }

    public String genSubTitle() {
        return String.valueOf(duration);
    }

    /**
     * Maps 0, 102 and 103 to VIDEO, 1 to DOCUMENT, 9 to EXERCISE and 101 to LIVE; any other code,
     * such as 5, yields UNKNOWN rather than null.
     */
    public ResourceType convertType() {
        ResourceType type = null;
        switch (resourceType) {
            case 1:
                type = ResourceType.DOCUMENT;
                break;
            case 9:
                type = ResourceType.EXERCISE;
                break;
            case 0:
            case 102:
            case 103:
                type = ResourceType.VIDEO;
                break;
            case 101:
                type = ResourceType.LIVE;
                break;

            default:
                type = ResourceType.UNKNOWN;
                break;
        }
        return type;
    }

    /**
     * Must stay in step with the VIDEO cases of convertType: true for exactly 0, 102 and 103.
     */
    public boolean isVideo() {
        boolean isVideo = false;
        switch (resourceType) {
            case 0:
            case 102:
            case 103:
                isVideo = true;
                break;
            default:
                break;
        }
        return isVideo;
    }

    /**
     * True for 101 and 103 only; 101 is LIVE in convertType, while 103 is VIDEO.
     */
    public boolean isGenseeResource() {
        boolean isGensee = false;
        switch (resourceType) {
            case 101:
            case 103:
                isGensee = true;
                break;
            default:
                break;
        }
        return isGensee;
    }

    /**
     * Finished outranks progress: isFinished 1 gives FINISH even when currentPoint is 0; otherwise
     * currentPoint 0 gives UNDO and, for example, 120 gives STUDYING.
     */
    public ResourceStatus getStatus() {
        return isFinished == 1 ? ResourceStatus.FINISH : (currentPoint == 0 ? ResourceStatus.UNDO
                : ResourceStatus.STUDYING);
    }

    /**
     * Same rule as getStatus but returning the platform view's ResourceStatus, fully qualified
     * because the nested enum shares its name; change the two together.
     */
    public com.nd.hy.android.platform.course.view.model.ResourceStatus convertStatus() {
        return isFinished == 1 ? com.nd.hy.android.platform.course.view.model.ResourceStatus.FINISH
                : (currentPoint == 0 ? com.nd.hy.android.platform.course.view.model.ResourceStatus.UNDO
                : com.nd.hy.android.platform.course.view.model.ResourceStatus.STUDYING);
    }

    public LiveStatus getLiveStatus() {

        // The window opens 10 minutes (600,000 ms) before the parsed begin time.
        long startTime = IsoDateUtils.parseMillis(this.getBeginTime()) - 10 * 60 * 1000;
        // It closes 60 minutes (3,600,000 ms) after the parsed end time.
        long stopTime = IsoDateUtils.parseMillis(this.getEndTime()) + 60 * 60 * 1000;
        // The comparison uses the server time held by AssistSession, not the device clock.
        long nowTime = AssistSession.getInstance().getServerTime();

        // Both bounds are inclusive: for a begin time T, a server time of T minus 10 minutes
        // already counts as LIVING, and for an end time E, E plus 60 minutes still does.
        if (nowTime >= startTime && nowTime <= stopTime) {
            return LiveStatus.LIVING;
        }

        if (nowTime < startTime) {
            return LiveStatus.NO_START;
        }

        // Reached only once now is past stopTime, e.g. E plus 61 minutes.
        return LiveStatus.END;
    }

    /**
     * resLevel gives the states a numeric order, from 1 for UNDO up to 3 for FINISH.
     */
    public enum ResourceStatus {
        UNDO(1), STUDYING(2), FINISH(3);

        private int resLevel;
        ResourceStatus(int resLevel) {
            this.resLevel = resLevel;
        }

        public int getResLevel() {
            return resLevel;
        }

    }

    public enum LiveStatus {
        NO_START, LIVING, END
    }

}
