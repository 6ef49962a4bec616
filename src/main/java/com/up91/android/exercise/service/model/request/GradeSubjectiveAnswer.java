/*
 * Mutable request item built through setters and serialised by Jackson as one entry of
 * RequestGradeSubject's Answers array. It has no getters and only the default constructor.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 一道主观题的自评：各小题得分，以及需要时一并提交的答案。
 */
public class GradeSubjectiveAnswer implements Serializable {

    @JsonProperty("QuestionId")
    private int questionId;
    /**
     * Nothing here ties answerList to this flag; each field is written exactly as last set, and
     * lists never set stay null.
     */
    @JsonProperty("IncludeAnswer")
    private boolean includeAnswer;
    @JsonProperty("ScoreList")
    private List<Float> scoreList;
    @JsonProperty("AnswerList")
    private List<String> answerList;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setIncludeAnswer(boolean includeAnswer) {
        this.includeAnswer = includeAnswer;
    }

    public void setScoreList(List<Float> scoreList) {
        this.scoreList = scoreList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }
}
