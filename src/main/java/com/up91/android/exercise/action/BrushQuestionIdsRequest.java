/*
 * Action that fetches a knowledge point's question ids and answer card for brushing practice. The
 * four fields set in the constructor are passed unchanged to QuestionRepository. execute only
 * forwards to fetch, which returns the typed result.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.brush.BrushQuestionIds;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;

/**
 * 刷题：获取知识点下的题目id与答题卡。
 */
public class BrushQuestionIdsRequest implements Action {

    private int catalogId;
    private String serialId;
    private int bankId;
    private int answerMode;

    public BrushQuestionIdsRequest() {
    }

    public BrushQuestionIdsRequest(int catalogId, String serialId, int bankId, int answerMode) {
        this.catalogId = catalogId;
        this.serialId = serialId;
        this.bankId = bankId;
        this.answerMode = answerMode;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public BrushQuestionIds fetch() throws Exception {
        return QuestionRepository.fetchBrushQuestionIds(catalogId, serialId, bankId, answerMode);
    }
}
