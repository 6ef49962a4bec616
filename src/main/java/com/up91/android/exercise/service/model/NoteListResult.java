/*
 * A Jackson model for one note list response. The Note objects in NoteList still have their local
 * key columns unset. TotalCount is read separately from the list size, and the setters let callers
 * replace either value.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 笔记列表及总数。
 */
public class NoteListResult implements Serializable {

    @JsonProperty("NoteList")
    private ArrayList<Note> noteList;
    @JsonProperty("TotalCount")
    private int totalCount;

    public ArrayList<Note> getNoteList() {
        return noteList;
    }

    public void setNoteList(ArrayList<Note> noteList) {
        this.noteList = noteList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
