/*
 * Catalog node built from JSON fields CatalogId, Title, TotalCount, HasChild, Children and Spread,
 * with type, level, parent ids, background type and expansion filled only through setters. Nodes
 * compare and hash by catalogId alone, so a refreshed copy matches the old node in lists and sets.
 * updateData swaps in new spread data without touching the rest of the node. nodeLevelData, set
 * separately, drives the next-title and last-knowledge checks.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 我的试题错误的知识点信息
 */
public class ErrowQuestionKnowledge implements Serializable {
    /**
     * Has no JSON name; set through setType or copied by cloneData.
     */
    private int type;

    @JsonProperty("CatalogId")
    private int catalogId;

    @JsonProperty("Title")
    private String title;

    @JsonProperty("TotalCount")
    private int totalCount;

    private int backgroupType;
    private int topParentId;
    private int parentId;
    private int level;
    /**
     * Independent flag set by its setter; isLastKnowledge derives its answer from nodeLevelData
     * instead.
     */
    private boolean isLastNode;
    private List<ErrowQuestionKnowledge> nodeLevelData;

    /**
     * Title of the first nodeLevelData entry, or null when the list is null or empty.
     */
    public String getNextKnowledgeTitle() {
        List<ErrowQuestionKnowledge> nodeLevelData = getNodeLevelData();
        if (nodeLevelData != null && nodeLevelData.size() > 0) {
            return nodeLevelData.get(0).getTitle();
        }
        return null;
    }
    /**
     * True when nodeLevelData is null or empty, false once it has any entry.
     */
    public boolean isLastKnowledge() {
        List<ErrowQuestionKnowledge> nodeLevelData = getNodeLevelData();
        if (nodeLevelData != null && nodeLevelData.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Copies catalogId, type and title only; spread, totals, children and tree fields keep their
     * values.
     */
    public void cloneData(ErrowQuestionKnowledge lastCollect) {
        this.setCatalogId(lastCollect.getCatalogId());
        this.setType(lastCollect.getType());
        this.setTitle(lastCollect.getTitle());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLastNode() {
        return isLastNode;
    }

    public void setIsLastNode(boolean isLastNode) {
        this.isLastNode = isLastNode;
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


    /**
     * Entries of the Spread JSON array; updateData replaces this list as a whole.
     */
    @JsonProperty("Spread")
    private List<Spread> spread;


    public List<Spread> getSpread() {
        return spread;
    }

    public void setSpread(List<Spread> spread) {
        this.spread = spread;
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

    @JsonProperty("HasChild")
    private boolean expandAble;
    private boolean isExpanded;

    public ErrowQuestionKnowledge() {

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ErrowQuestionKnowledge> getChildren() {
        return children;
    }

    public void setChildren(List<ErrowQuestionKnowledge> children) {
        this.children = children;
    }

    @JsonProperty("Children")
    private List<ErrowQuestionKnowledge> children;

    /**
     * 只更新分布数据
     *
     * @param collect
     */
    public void updateData(ErrowQuestionKnowledge collect) {

        // Stores collect's list reference itself, so later changes to that list show in both
        // nodes; a null spread in collect clears this node's spread.
        this.setSpread(collect.getSpread());


    }

    /**
     * Only exact class and catalogId decide equality; title, counts and spread are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ErrowQuestionKnowledge catalog = (ErrowQuestionKnowledge) o;

        if (catalogId != catalog.catalogId) return false;

        return true;
    }

    /**
     * The catalog id is the hash, consistent with equals.
     */
    @Override
    public int hashCode() {
        return catalogId;
    }

    public void setNodeLevelData(List<ErrowQuestionKnowledge> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }

    public List<ErrowQuestionKnowledge> getNodeLevelData() {
        return nodeLevelData;
    }
}
