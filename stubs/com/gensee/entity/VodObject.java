package com.gensee.entity;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.entity.VodObject): a record's details.
 */
public class VodObject {

    private long duration;
    private long startTime;
    private long endTime;
    private long storage;

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStorage() {
        return storage;
    }
}
