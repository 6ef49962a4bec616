/*
 * A mutable holder for what a paper needs while it is answered. It is filled entirely by setters
 * and stored whole as JSON text in RaceContinueState.lastPaperInfo. questionIds gives the question
 * order, questionScoreList carries the sub-scores for each question, paperPartTitle lists the part
 * titles, and paperPartQuestionCategory maps a string key to a list of question ids. Nothing here
 * checks that these lists agree, so callers must keep them consistent.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 试卷作答所需信息：题目id、分值、各部分标题及其题目。
 */
public class PaperInfo implements Serializable {

    private List<Integer> questionIds;
    private List<QuestionScore> questionScoreList;
    private List<String> paperPartTitle;
    private HashMap<String, List<Integer>> paperPartQuestionCategory;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public List<QuestionScore> getQuestionScoreList() {
        return questionScoreList;
    }

    public void setQuestionScoreList(List<QuestionScore> questionScoreList) {
        this.questionScoreList = questionScoreList;
    }

    public List<String> getPaperPartTitle() {
        return paperPartTitle;
    }

    public void setPaperPartTitle(List<String> paperPartTitle) {
        this.paperPartTitle = paperPartTitle;
    }

    public HashMap<String, List<Integer>> getPaperPartQuestionCategory() {
        return paperPartQuestionCategory;
    }

    public void setPaperPartQuestionCategory(HashMap<String, List<Integer>> paperPartQuestionCategory) {
        this.paperPartQuestionCategory = paperPartQuestionCategory;
    }
}
