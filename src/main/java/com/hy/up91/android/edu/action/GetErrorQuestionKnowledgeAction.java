/*
 * Looks up knowledge information for one wrongly answered question, by user id and question id,
 * through ErrorQuestionManager; execute returns that object directly as its result.
 */
package com.hy.up91.android.edu.action;

import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.manager.ErrorQuestionManager;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;

import java.io.Serializable;

public class GetErrorQuestionKnowledgeAction implements Action {

    private int userId;
    private int questionId;

    public GetErrorQuestionKnowledgeAction() {
    }

    public GetErrorQuestionKnowledgeAction(int userId, int questionId) {
        this.userId = userId;
        this.questionId = questionId;
    }

    /**
     * The ids are not checked here; zeros from the no-argument constructor are forwarded as is,
     * and a BizException passes straight through.
     */
    public ErrowQuestionKnowledge getErrorQuestionKnowledge() throws BizException {
        return ErrorQuestionManager.getErrorQuestionKnowledge(userId,questionId);
    }

    @Override
    public Serializable execute() throws Exception {
        return getErrorQuestionKnowledge();
    }
}
