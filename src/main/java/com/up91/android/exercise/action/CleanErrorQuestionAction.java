/*
 * Action that submits the held question's answer through QuestionRepository as part of clearing
 * wrong questions. It returns the repository's Boolean; execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;

/**
 * 清理错题：提交本题的作答。
 */
public class CleanErrorQuestionAction implements Action {

    private Question question;

    public CleanErrorQuestionAction() {
    }

    public CleanErrorQuestionAction(Question question) {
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
