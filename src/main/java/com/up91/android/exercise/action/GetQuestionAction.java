/*
 * Loads one question by id through NoteService.getQuestion; execute returns the same Question as
 * fetch, typed only as Serializable.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.note.NoteService;

import java.io.Serializable;

/**
 * 获取一道题目（我的笔记练习）。
 */
public class GetQuestionAction implements Action {

    private int questionId;

    /**
     * With this constructor questionId stays 0 and fetch asks for question 0.
     */
    public GetQuestionAction() {
    }

    public GetQuestionAction(int questionId) {
        this.questionId = questionId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Question fetch() throws Exception {
        return NoteService.getQuestion(questionId);
    }
}
