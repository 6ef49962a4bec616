/*
 * Carries the counters of one practice session: total questions, how many were answered and
 * answered right, the current position, a title, time spent and the ids of wrongly answered
 * questions. Two getters turn the counters into whole-number percentages; every other member only
 * stores and returns a value.
 */
package com.up91.android.exercise.service.model.brush;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrushQuestionData implements Serializable {
    private int totalCount;
    private int correctSubjectCount;
    /**
     * These add-prefixed counts are stored on their own and are not used by either progress
     * getter.
     */
    private int addHasAnswerQuestionRight;
    private int addHasAnswerQuestion;
    private int hasAnswerQuestionRightCount;
    private int hasAnswerQuestionCount;
    private int curQuestionPosition;
    private String catalogTitle;
    private long costTime;
    /**
     * Starts as an empty list, so the getter is non-null until the setter is given null.
     */
    private List<Integer> mErrorQuestionIds = new ArrayList<>();


    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAddHasAnswerQuestionRight() {
        return addHasAnswerQuestionRight;
    }

    public void setAddHasAnswerQuestionRight(int addHasAnswerQuestionRight) {
        this.addHasAnswerQuestionRight = addHasAnswerQuestionRight;
    }

    public int getAddHasAnswerQuestion() {
        return addHasAnswerQuestion;
    }

    public void setAddHasAnswerQuestion(int addHasAnswerQuestion) {
        this.addHasAnswerQuestion = addHasAnswerQuestion;
    }

    public int getHasAnswerQuestionRightCount() {
        return hasAnswerQuestionRightCount;
    }

    public void setHasAnswerQuestionRightCount(int hasAnswerQuestionRightCount) {
        this.hasAnswerQuestionRightCount = hasAnswerQuestionRightCount;
    }

    public int getHasAnswerQuestionCount() {
        return hasAnswerQuestionCount;
    }

    public void setHasAnswerQuestionCount(int hasAnswerQuestionCount) {
        this.hasAnswerQuestionCount = hasAnswerQuestionCount;
    }

    /**
     * Answered share of totalCount, truncated: 7 of 30 gives 23.33, returned as 23. Multiplying by
     * 100.0F first makes the division floating-point; integer division would give 0 for any
     * partial share.
     */
    public int getHasAnswerQuestionProgress() {
        return (int) (100.0F * hasAnswerQuestionCount / totalCount);
    }

    /**
     * Share of answered questions that were right, truncated: 5 right of 7 answered gives 71. With
     * nothing answered it returns 0 instead of dividing by zero.
     */
    public int getHasAnswerQuestionRightProgress() {
        if (hasAnswerQuestionCount <= 0) {
            return 0;
        }
        return (int) (100.0F * hasAnswerQuestionRightCount / hasAnswerQuestionCount);
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public List<Integer> getmErrorQuestionIds() {
        return mErrorQuestionIds;
    }

    public void setmErrorQuestionIds(List<Integer> mErrorQuestionIds) {
        this.mErrorQuestionIds = mErrorQuestionIds;
    }

    public int getCurQuestionPosition() {
        return curQuestionPosition;
    }

    public void setCurQuestionPosition(int curQuestionPosition) {
        this.curQuestionPosition = curQuestionPosition;
    }

    public int getCorrectSubjectCount() {
        return correctSubjectCount;
    }

    public void setCorrectSubjectCount(int correctSubjectCount) {
        this.correctSubjectCount = correctSubjectCount;
    }
}
