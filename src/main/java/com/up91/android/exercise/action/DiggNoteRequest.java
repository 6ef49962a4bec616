/*
 * Action that calls the digg-note API for another user's note on a question, always passing true
 * as the last argument.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RequestIntResult;

import java.io.Serializable;

/**
 * 给他人笔记点赞或取消点赞。
 */
public class DiggNoteRequest implements Action {

    private int courseId;
    private String noteUserId;
    private int questionId;

    public DiggNoteRequest() {
    }

    public DiggNoteRequest(int courseId, String noteUserId, int questionId) {
        this.courseId = courseId;
        this.noteUserId = noteUserId;
        this.questionId = questionId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public RequestIntResult fetch() throws Exception {
        BaseEntry<RequestIntResult> entry = AppClient.INSTANCE.getApi().diggNote(courseId, questionId, noteUserId, true);
        // An error entry throws here, so getData is reached only on success.
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
