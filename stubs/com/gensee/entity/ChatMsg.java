package com.gensee.entity;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.entity.ChatMsg): a chat message of a recorded lesson.
 */
public class ChatMsg {

    private String sender;
    private String richText;
    private long timeStamp;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    /** Milliseconds from the start of the record. */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
