/*
 * Holds a type and a catalog id and, when run, passes both to
 * QuestionRepository.fetchErrorQuestions. execute and fetch return the same RequestErrorQuestion;
 * fetch gives callers the typed value.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.request.RequestErrorQuestion;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;

/**
 * 获取知识点（或错题类型）下的错题并缓存前几道题。
 */
public class GetErrorQuestionsAction implements Action {

    private int type;
    private int catalogId;

    /**
     * Fields stay 0 with this constructor, so fetch would send 0 for both.
     */
    public GetErrorQuestionsAction() {
    }

    public GetErrorQuestionsAction(int type, int catalogId) {
        this.type = type;
        this.catalogId = catalogId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public RequestErrorQuestion fetch() throws Exception {
        return QuestionRepository.fetchErrorQuestions(type, catalogId);
    }
}
