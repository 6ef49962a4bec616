/*
 * Catalog tree node holding practice counts, filled from JSON through Jackson's @JsonProperty
 * names such as TrialFlag, TotalCount, AnswerCount, HasChild and Children. View state like level,
 * parent ids, expansion, loading and preview is set only through setters. Nodes are equal when
 * their catalogId matches and hash to that id, so collections treat two instances of one catalog
 * as one entry. Children holds parsed sub-nodes, while nodeLevelData is a separately set list
 * whose first entry gives the next title and whose emptiness marks the last knowledge point.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class AnswerSpreadData implements Serializable {


    /**
     * Read from TrialFlag; a preview node copies its value into every node of nodeLevelData
     * whenever getNodeLevelData is called.
     */
    @JsonProperty("TrialFlag")
    private int trialFlag;

    @JsonProperty("NoteCount")
    private int notecount;


    @JsonProperty("TotalCount")
    private int totalCount;

    /**
     * 已做的题数
     */
    @JsonProperty("AnswerCount")
    private int answerCount;

    /**
     * 智能纠错题数
     */
    @JsonProperty("SmartErrorCount")
    private int smartErrorCount;

    public boolean isFirstNote() {
        return isFirstNote;
    }

    public void setFirstNote(boolean isFirstNote) {
        this.isFirstNote = isFirstNote;
    }
    /**
     * True when nodeLevelData is null or empty. It goes through getNodeLevelData, so on a preview
     * node this check also rewrites the trialFlag of each listed node.
     */
    public boolean isLastKnowledge() {
        List<AnswerSpreadData> nodeLevelData = getNodeLevelData();
        if (nodeLevelData != null && nodeLevelData.size() > 0) {
            return false;
        }
        return true;
    }
    /**
     * A negative value is clamped to 0 and written back into the field, so once read the stored
     * count is never negative; the setter still accepts negatives. Example: -3 from JSON reads as
     * 0.
     */
    public int getSmartErrorCount() {
        if (smartErrorCount < 0) {
            smartErrorCount = 0;
        }
        return smartErrorCount;
    }

    public void setSmartErrorCount(int smartErrorCount) {
        this.smartErrorCount = smartErrorCount;
    }




    /**
     * 答对的题数
     */
    @JsonProperty("AnswerRightCount")
    private int answerRightCount;

    @JsonProperty("MarkCount")
    private int markcount;

    /**
     * Negative note counts are clamped to 0 and stored back on read, as in getSmartErrorCount.
     */
    public int getNotecount() {
        if (notecount<0){
            notecount=0;
        }

        return notecount;
    }

    public void setNotecount(int notecount) {
        this.notecount = notecount;
    }

    /**
     * Mark count, clamped to 0 on read the same way.
     */
    public int getMarkcount() {
        if (markcount<0){
            markcount=0;
        }

        return markcount;
    }

    public void setMarkcount(int markcount) {
        this.markcount = markcount;
    }

    @JsonProperty("CatalogId")
    private int catalogId;

    /**
     * 父节点id
     */
    private int parentId;
    @JsonProperty("Title")
    private String title;

    public AnswerSpreadData getNextNode() {
        return nextNode;
    }

    public void setNextNode(AnswerSpreadData nextNode) {
        this.nextNode = nextNode;
    }

    /**
     * Held as set; nothing in this class derives or links it.
     */
    private AnswerSpreadData nextNode;
    private int backgroupType;
    private int answerModle;
    private int bankId;
    private boolean isloading;
    private int topParentId;
    private int level;
    private List<AnswerSpreadData> nodeLevelData;
    private boolean isLastNote;
    private boolean isPreview;
    private boolean isFirstNote;
    private String nextKnowledgeTitle;

    public boolean isLastNote() {
        return isLastNote;
    }

    public void setIsLastNote(boolean isLastNote) {
        this.isLastNote = isLastNote;
    }



    /**
     * Title of the first nodeLevelData entry, or null when that list is null or empty; reading it
     * on a preview node also syncs trial flags.
     */
    public String getNextKnowledgeTitle() {
        List<AnswerSpreadData> nodeLevelData = getNodeLevelData();
        if (nodeLevelData != null && nodeLevelData.size() > 0) {
            return nodeLevelData.get(0).getTitle();
        }
        return null;
    }

    /**
     * 未做题目数
     */
    public int getUnDoneCount() {
        // Total minus answered, with no clamping: TotalCount 20 and AnswerCount 5 give 15, and an
        // answered count above the total gives a negative number.
        return getTotalCount() - getAnswerCount();
    }

    public int getAnswerModle() {
        return answerModle;
    }

    public void setAnswerModle(int answerModle) {
        this.answerModle = answerModle;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public boolean isloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public void setAnswerRightCount(int answerRightCount) {
        this.answerRightCount = answerRightCount;
    }

    public int getTopParentId() {
        return topParentId;
    }

    public void setTopParentId(int topParentId) {
        this.topParentId = topParentId;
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

    public boolean isExpandAble() {
        return expandAble;
    }

    public void setExpandAble(boolean expandAble) {
        this.expandAble = expandAble;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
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

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public int getBackgroupType() {
        return backgroupType;
    }

    public void setBackgroupType(int backgroupType) {
        this.backgroupType = backgroupType;
    }

    public List<AnswerSpreadData> getChildren() {
        return children;
    }

    public void setChildren(List<AnswerSpreadData> children) {
        this.children = children;
    }

    /**
     * Filled from HasChild, independently of whether a Children list was present.
     */
    @JsonProperty("HasChild")
    private boolean expandAble;
    private boolean isExpanded;

    @JsonProperty("Children")
    private List<AnswerSpreadData> children;

    public int getAnswerCount() {
        return answerCount;
    }

    public int getTrialFlag() {
        return trialFlag;
    }

    public void setTrialFlag(int trialFlag) {
        this.trialFlag = trialFlag;
    }

    /**
     * Only exact class and catalogId are compared; titles, counts and children are ignored, so a
     * refreshed copy equals the old node.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnswerSpreadData catalog = (AnswerSpreadData) o;

        if (catalogId != catalog.catalogId) return false;

        return true;
    }

    /**
     * The catalog id itself is the hash, consistent with equals.
     */
    @Override
    public int hashCode() {
        return catalogId;
    }

    /**
     * 只更新答题数量
     *
     * @param collect
     */
    public void updateData(AnswerSpreadData collect) {

        // Only the two answer counts are copied; totals, titles, flags and children keep their
        // values. collect must not be null.
        this.setAnswerCount(collect.getAnswerCount());
        this.setAnswerRightCount(collect.getAnswerRightCount());

    }

    /**
     * 克隆lastCollect的数据给自己
     *
     * @param lastCollect
     */
    public void cloneData(AnswerSpreadData lastCollect) {
        // Public wrapper around the protected clone below.
        this.clone(lastCollect);
    }

    /***
     * 克隆数据给自己
     *
     * @param answerSpreadData
     */

    protected void clone(AnswerSpreadData answerSpreadData) {
        // Copies catalog id, title, total, answered and right counts, trial flag, preview flag,
        // top parent id and open-time unit. Children, nodeLevelData, level, parent id, note, mark
        // and smart-error counts and view flags are left as they were.
        this.setCatalogId(answerSpreadData.getCatalogId());
        this.setTitle(answerSpreadData.getTitle());
        this.setTotalCount(answerSpreadData.getTotalCount());
        this.setAnswerCount(answerSpreadData.getAnswerCount());
        this.setAnswerRightCount(answerSpreadData.getAnswerRightCount());
        this.setTrialFlag(answerSpreadData.getTrialFlag());
        this.setPreview(answerSpreadData.isPreview);
        this.setTopParentId(answerSpreadData.getTopParentId());
        this.setOpenTimeUnit(answerSpreadData.getOpenTimeUnit());
    }

    public void setNodeLevelData(List<AnswerSpreadData> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }

    public List<AnswerSpreadData> getNodeLevelData() {
        // On a preview node each read pushes this node's trialFlag into every listed node in
        // place; a preview node with trialFlag 1 sets 1 on each entry. Non-preview nodes return
        // the list untouched.
        if (this.nodeLevelData != null && !this.nodeLevelData.isEmpty() && this.isPreview()) {

            // 同步试用标识
            for (AnswerSpreadData data : this.nodeLevelData) {
                data.setTrialFlag(this.getTrialFlag());
            }

        }

        return this.nodeLevelData;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }


    /**
     * 开放时间的单位
     */
    private String openTimeUnit;

    public String getOpenTimeUnit() {
        return openTimeUnit;
    }
    public void setOpenTimeUnit(String openTimeUnit) {
        this.openTimeUnit = openTimeUnit;
    }


}
