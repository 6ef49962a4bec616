/*
 * One item of the catalog, such as a video, document or exercise: its id, titles, position,
 * length, type, study status and extra data. The type starts as UNKNOWN and the status as UNDO, so
 * a resource built without them still picks an icon level.
 */
package com.nd.hy.android.platform.course.view.model;

import com.nd.hy.android.video.engine.util.TimeFormatUtils;

import java.io.Serializable;

/**
 * 课程平台的资源（视频、文档、练习...）
 */
public class PlatformResource implements Serializable {
    private String resourceId;
    private String title;
    private String subTitle;
    private int index;
    /**
     * Held in seconds; formatLength multiplies it by 1000 for the time formatter.
     */
    private long length;
    private ResourceType type = ResourceType.UNKNOWN;
    private ResourceStatus status = ResourceStatus.UNDO;
    private boolean hasNextResource;
    private ExtendData exData = new ExtendData();

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * 时长（秒）显示为 "mm:ss"，满一小时为 "hh:mm:ss"；没有时长时为空
     */
    public String formatLength() {
        // Zero or negative lengths give an empty string; for example, 75 becomes 75000 ms before
        // it is formatted.
        return length > 0 ? TimeFormatUtils.formatDuration(length * 1000L, false) : "";
    }

    public ResourceType getType() {
        return type;
    }

    public void setType(ResourceType type) {
        this.type = type;
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public void setStatus(ResourceStatus status) {
        this.status = status;
    }

    /**
     * Whether another resource follows this one.
     */
    public boolean isHasNextResource() {
        return hasNextResource;
    }

    public void setHasNextResource(boolean hasNextResource) {
        this.hasNextResource = hasNextResource;
    }

    public ExtendData getExData() {
        return exData;
    }

    public void setExData(ExtendData exData) {
        this.exData = exData;
    }
}
