package com.gensee.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.entity.VodObject): a record's details, as its
 * Gensee site gave them to VodSite; the stand-in also keeps the record's chat here for VODPlayer.
 */
public class VodObject {

    private long duration;
    private long startTime;
    private long endTime;
    private long storage;
    private List<ChatMsg> chats = new ArrayList<ChatMsg>();

    public VodObject() {
    }

    public VodObject(long duration, List<ChatMsg> chats) {
        this.duration = duration;
        this.chats = chats;
    }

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

    /** The record's chat messages, by time from its start. */
    public List<ChatMsg> getChats() {
        return chats;
    }
}
