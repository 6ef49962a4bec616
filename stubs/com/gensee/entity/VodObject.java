package com.gensee.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.entity.VodObject): a record's details, as its
 * Gensee site gave them to VodSite; the stand-in also keeps the record's chat and documents here for VODPlayer.
 */
public class VodObject {

    private long duration;
    private long startTime;
    private long endTime;
    private long storage;
    private List<ChatMsg> chats = new ArrayList<ChatMsg>();
    private List<DocInfo> docs = new ArrayList<DocInfo>();

    public VodObject() {
    }

    public VodObject(long duration, List<ChatMsg> chats, List<DocInfo> docs) {
        this.duration = duration;
        this.chats = chats;
        this.docs = docs;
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

    /** The record's documents, each page with its start time from the record's start. */
    public List<DocInfo> getDocs() {
        return docs;
    }
}
