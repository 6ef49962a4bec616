/*
 * Jackson model for a list of catalog names, where each item pairs a catalog id with its display
 * name; items is null when the JSON omits it.
 */
package com.hy.up91.android.edu.service.model.note;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 章节名称列表
 */
public class CatalogName implements Serializable {

    @JsonProperty("Items")
    private List<CatalogNameItem> items;

    public List<CatalogNameItem> getItems() {
        return items;
    }

    public static class CatalogNameItem implements Serializable {
        @JsonProperty("CatalogId")
        private int catalogId;
        @JsonProperty("CatalogName")
        private String catalogName;

        public int getCatalogId() {
            return catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }
    }
}
