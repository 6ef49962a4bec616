/*
 * Turns a bank id into a list of question ids by calling
 * QuestionRepository.fetchCollectQuestionIds; execute returns that list typed as Serializable.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 智能练习：按题库生成答题卡，返回题目id。
 */
public class QuestionIdsRequest implements Action {

    private int bankId;

    /**
     * Leaves bankId at 0, which fetch then sends as is.
     */
    public QuestionIdsRequest() {
    }

    public QuestionIdsRequest(int bankId) {
        this.bankId = bankId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ArrayList<Integer> fetch() throws Exception {
        return QuestionRepository.fetchCollectQuestionIds(bankId);
    }
}
