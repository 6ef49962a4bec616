/*
 * Fetches one page of notes for a question from NoteService.fetchAllNotes and returns the
 * NoteListResult; execute only forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.note.NoteService;

import java.io.Serializable;

/**
 * 获取题目的笔记（我的笔记与他人笔记）。
 */
public class NoteListRequest implements Action {

    private int questionId;
    private int page;

    public NoteListRequest() {
    }

    /**
     * page is passed through as given; this class sets no first-page number or bound.
     */
    public NoteListRequest(int questionId, int page) {
        this.questionId = questionId;
        this.page = page;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public NoteListResult fetch() throws Exception {
        return NoteService.fetchAllNotes(questionId, page);
    }
}
