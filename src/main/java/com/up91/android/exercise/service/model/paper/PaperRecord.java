/*
 * Holds the saved state of a paper attempt: record id, mode, question position, a TimeHandler and
 * a String cache kept beside it. Apart from the two db methods, every member is a plain accessor.
 */
package com.up91.android.exercise.service.model.paper;

import com.up91.android.exercise.service.model.TimeHandler;

import java.io.Serializable;

public class PaperRecord implements Serializable {

    private int paperRecordId;
    /**
     * Stored as a raw int, not as a PaperMode.
     */
    private int mode;
    private int position;
    private TimeHandler timeHandler;
    /**
     * Kept separately from timeHandler; neither setter updates the other.
     */
    private String timeHandlerCache;

    public int getPaperRecordId() {
        return paperRecordId;
    }

    public void setPaperRecordId(int paperRecordId) {
        this.paperRecordId = paperRecordId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public TimeHandler getTimeHandler() {
        return timeHandler;
    }

    public void setTimeHandler(TimeHandler timeHandler) {
        this.timeHandler = timeHandler;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTimeHandlerCache() {
        return timeHandlerCache;
    }

    public void setTimeHandlerCache(String timeHandlerCache) {
        this.timeHandlerCache = timeHandlerCache;
    }

    public void saveToDb() {

    }

    public static PaperRecord loadFromDb(int paperRecordId) {
        return null;
    }
}
