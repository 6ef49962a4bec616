/*
 * Passes a serial id and a list of question ids to QuestionRepository.syncUserAnswers and returns
 * the Boolean it yields; execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 智能练习：同步答题卡中题目的作答。
 */
public class ValidateQuestionIdsRequest implements Action {

    private String serialId;
    private ArrayList<Integer> questionIds;

    public ValidateQuestionIdsRequest() {
    }

    /**
     * Neither value is checked here; null or empty input reaches the repository as given.
     */
    public ValidateQuestionIdsRequest(String serialId, ArrayList<Integer> questionIds) {
        this.serialId = serialId;
        this.questionIds = questionIds;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Boolean fetch() throws Exception {
        return QuestionRepository.syncUserAnswers(serialId, questionIds);
    }
}
