/*
 * Holds one response of notes grouped by catalog: a total count, the catalog entries and the notes
 * themselves. Jackson fills the private fields through the capitalised JSON names in the
 * annotations, so the class needs no setters and the getters only read. The catalog list is what
 * ExerciseCatalogActivity shows as rows.
 */
package com.hy.up91.android.edu.service.model.note;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 按章节分组的笔记列表
 */
public class NoteWithCat implements Serializable {

    /**
     * Total taken from the response, which need not equal the size of either list.
     */
    @JsonProperty("TotalCount")
    private int totalCount;
    /**
     * May be null when the key is absent, so callers check it before use.
     */
    @JsonProperty("Catalogs")
    private List<CatalogName.CatalogNameItem> catalogs;
    @JsonProperty("Notes")
    private List<com.up91.android.exercise.service.model.Note> notes;

    public int getTotalCount() {
        return totalCount;
    }

    public List<CatalogName.CatalogNameItem> getCatalogs() {
        return catalogs;
    }

    /**
     * Returns the deserialised list itself, not a copy.
     */
    public List<com.up91.android.exercise.service.model.Note> getNotes() {
        return notes;
    }
}
