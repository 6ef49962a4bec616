/*
 * Sends a map of answer lists, a catalog id, a depth and a bank id to
 * QuestionRepository.refreshBrushQuestions. It returns the RefreshQuestion that call produces;
 * execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 刷题：提交未提交的答案并刷新知识点。
 */
public class RefreshQuestionRequest implements Action {

    /**
     * Keyed by Integer, each key holding a list of BrushAnswer; the map is kept by reference, not
     * copied.
     */
    private HashMap<Integer, ArrayList<BrushAnswer>> answers;
    private int catalogId;
    private int depth;
    private int bankId;

    public RefreshQuestionRequest() {
    }

    public RefreshQuestionRequest(HashMap<Integer, ArrayList<BrushAnswer>> answers, int catalogId, int depth, int bankId) {
        this.answers = answers;
        this.catalogId = catalogId;
        this.depth = depth;
        this.bankId = bankId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    /**
     * Arguments go in the order answers, catalogId, depth, bankId.
     */
    public RefreshQuestion fetch() throws Exception {
        return QuestionRepository.refreshBrushQuestions(answers, catalogId, depth, bankId);
    }
}
