/*
 * Catalog tree node for collected items, read from JSON via TotalCount, CatalogId, CatalogTitle
 * and HasChild; level, parents, background type, mark result, expansion and children are filled
 * only through setters. It does not override equals, so two instances with the same catalogId stay
 * distinct in lists and sets. nodeLevelData, set separately, decides the last-knowledge check and
 * supplies the next title from its first entry.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class CollectCataloge implements Serializable {
    /**
     * Bound to the TotalCount JSON value.
     */
    @JsonProperty("TotalCount")
    private int count;
    @JsonProperty("CatalogId")
    private int catalogId;
    @JsonProperty("CatalogTitle")
    private String title;
    private int topParentId;
    private int backgroupType;
    private int markResult;
    private int parentId;
    private int level;
    /**
     * Read from HasChild, independently of whether children has been set.
     */
    @JsonProperty("HasChild")
    private boolean expandAble;
    private boolean isExpanded;
    private List<CollectCataloge> children;
    private String nextKnowledgeTitle;

    /**
     * Title of the first nodeLevelData entry, or null when the list is null or empty.
     */
    public String getNextKnowledgeTitle() {
        List<CollectCataloge> nodeLevelData = getNodeLevelData();
        if (nodeLevelData != null && nodeLevelData.size() > 0) {
            return nodeLevelData.get(0).getTitle();
        }
        return null;
    }
    /**
     * Copies only catalogId and title from lastCollect; count, tree position, mark result and
     * flags stay as they were.
     */
    public void cloneData(CollectCataloge lastCollect) {
        this.setCatalogId(lastCollect.getCatalogId());
        this.setTitle(lastCollect.getTitle());
    }
    /**
     * True when nodeLevelData is null or empty, false once it holds any node.
     */
    public boolean isLastKnowledge() {
        List<CollectCataloge> nodeLevelData = getNodeLevelData();
        if (nodeLevelData != null && nodeLevelData.size() > 0) {
            return false;
        }
        return true;
    }

    public int getMarkResult() {
        return markResult;
    }

    public void setMarkResult(int markResult) {
        this.markResult = markResult;
    }


    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTopParentId() {
        return topParentId;
    }

    public void setTopParentId(int topParentId) {
        this.topParentId = topParentId;
    }

    public int getBackgroupType() {
        return backgroupType;
    }
    public void setBackgroupType(int backgroupType) {
        this.backgroupType = backgroupType;
    }
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    public boolean isExpandAble() {
        return expandAble;
    }
    public void setExpandAble(boolean expandAble) {
        this.expandAble = expandAble;
    }
    public boolean isExpanded() {
        return isExpanded;
    }
    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
    public List<CollectCataloge> getChildren() {
        return children;
    }
    public void setChildren(List<CollectCataloge> children) {
        this.children = children;
    }

    private List<CollectCataloge> nodeLevelData;
    public List<CollectCataloge> getNodeLevelData() {
        return nodeLevelData;
    }
    public void setNodeLevelData(List<CollectCataloge> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }
}
