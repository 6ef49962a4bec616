/*
 * Submits a list of BrushAnswer under one serial id through QuestionRepository.saveBrushAnswers
 * and returns its Boolean; execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 智能练习：批量提交答案。
 */
public class SubmitAnswersRequest implements Action {

    private String serialId;
    private ArrayList<BrushAnswer> answers;

    public SubmitAnswersRequest() {
    }

    /**
     * Both values are kept as given, the list by reference, and fetch sends them together in one
     * call.
     */
    public SubmitAnswersRequest(String serialId, ArrayList<BrushAnswer> answers) {
        this.serialId = serialId;
        this.answers = answers;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Boolean fetch() throws Exception {
        return QuestionRepository.saveBrushAnswers(serialId, answers);
    }
}
