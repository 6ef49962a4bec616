/*
 * Carries a current question id and a list of ids and, when run, hands both to
 * NoteService.preloadQuestions. It returns that call's None result through execute or fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.note.NoteService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预加载笔记练习中当前题目附近的题目。
 */
public class GetNoteQuestionsAction implements Action {

    private int questionId;
    private ArrayList<Integer> questionIds;

    public GetNoteQuestionsAction() {
    }

    /**
     * The list is kept by reference, so changes the caller makes before fetch runs are seen by it.
     */
    public GetNoteQuestionsAction(int questionId, ArrayList<Integer> questionIds) {
        this.questionId = questionId;
        this.questionIds = questionIds;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public None fetch() throws Exception {
        return NoteService.preloadQuestions(questionIds, questionId);
    }
}
