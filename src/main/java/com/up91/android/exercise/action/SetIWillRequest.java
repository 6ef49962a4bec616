/*
 * Sends one ErrorQuestionId to QuestionRepository.updateErrorQuestionState and returns the Boolean
 * it gives. The action adds nothing beyond that object, so set or clear is decided by its
 * contents.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;

/**
 * 错题：标记或取消"我会了"。
 */
public class SetIWillRequest implements Action {

    private ErrorQuestionId errorQuestionId;

    /**
     * errorQuestionId stays null with this constructor.
     */
    public SetIWillRequest() {
    }

    public SetIWillRequest(ErrorQuestionId errorQuestionId) {
        this.errorQuestionId = errorQuestionId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Boolean fetch() throws Exception {
        return QuestionRepository.updateErrorQuestionState(errorQuestionId);
    }
}
