/*
 * Model of one chapter page of recorded courseware, filled through its setters. No id is stored
 * separately: getId returns timeStamp, so two chapters with the same start time share an id.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 录播课件的章节（一页文档）
 */
public class ChapterItem implements Serializable {

    private String title;

    private String docId;

    private String docName;

    private int pageNum;

    private String type;

    /**
     * An int of milliseconds tops out at 2147483647, about 24.8 days, which bounds the start
     * positions it can hold.
     */
    private int timeStamp;

    /**
     * Held as long, unlike the int time stamp. Its unit is not fixed by this class.
     */
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 章节 id 即该页的开始时间戳（毫秒），播放器据此定位
     */
    public int getId() {
        return timeStamp;
    }

}
