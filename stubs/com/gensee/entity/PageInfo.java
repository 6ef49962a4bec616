package com.gensee.entity;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.entity.PageInfo): a document page of a record.
 */
public class PageInfo {

    private int timeStamp;
    private String title;

    public PageInfo(int timeStamp, String title) {
        this.timeStamp = timeStamp;
        this.title = title;
    }

    /** Milliseconds from the start of the record. */
    public int getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }
}
