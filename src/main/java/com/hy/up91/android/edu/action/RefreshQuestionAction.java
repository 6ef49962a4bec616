/*
 * Fetches a refreshed copy of one question within a paper for a user from QuestionManager; execute
 * returns the RefreshQuestion unchanged and lets any BizException propagate.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.QuestionManager;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.io.Serializable;

public class RefreshQuestionAction implements Action {

    private int paperId;
    private int questionId;
    private int userId;

    public RefreshQuestionAction() {
    }

    /**
     * Order is paper, question, user, the same order refreshQuestion passes them on; all three are
     * plain ints with no range check here.
     */
    public RefreshQuestionAction(int paperId, int questionId, int userId) {
        this.paperId = paperId;
        this.questionId = questionId;
        this.userId = userId;
    }

    public RefreshQuestion refreshQuestion() throws BizException {
        return QuestionManager.refreshQuestion(paperId,questionId,userId);
    }

    @Override
    public Serializable execute() throws Exception {
        return refreshQuestion();
    }
}
