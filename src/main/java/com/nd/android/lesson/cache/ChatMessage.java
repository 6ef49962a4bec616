/*
 * Holds one chat line from a live room: text, rich text, sender name, teacher flag and time.
 */
package com.nd.android.lesson.cache;

/**
 * 直播间的一条聊天消息（含系统消息），保存在 {@link SharedEntryStore}
 */
public class ChatMessage extends CacheEntry {

    private String content;
    private String richText;
    private String senderName;
    private boolean teacher;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        // Also sets the inherited timestamp, so after this setter the cache entry's time equals
        // the message time.
        this.timestamp = time;
    }
}
