/*
 * Submits the answer held in one Question object via QuestionRepository.commitAnswer and returns
 * its Boolean result through fetch or execute.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;

/**
 * 提交本题的作答（收藏练习、错题练习）。
 */
public class SaveCollectQuestionAction implements Action {

    /**
     * Kept by reference; a null here reaches commitAnswer as null.
     */
    private Question question;

    public SaveCollectQuestionAction() {
    }

    public SaveCollectQuestionAction(Question question) {
        this.question = question;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Boolean fetch() throws Exception {
        return QuestionRepository.commitAnswer(question);
    }
}
