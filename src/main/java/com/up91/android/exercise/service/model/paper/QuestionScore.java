/*
 * A read-only Jackson model with one question id and a list of float scores, one for each
 * sub-question, as gathered into PaperInfo.questionScoreList.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷中一道题各小题的分值。
 */
public class QuestionScore implements Serializable {

    @JsonProperty("QuestionId")
    private int questionId;
    @JsonProperty("ScoreList")
    private List<Float> scoreList;

    public int getQuestionId() {
        return questionId;
    }

    public List<Float> getScoreList() {
        return scoreList;
    }
}
