/*
 * Passes a serial id and a map of BrushAnswer lists to QuestionRepository.submitBrushSerial and
 * returns the None it yields. Unlike GetRemoteQuestionsAction, fetch returns the repository's
 * value rather than a literal null.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 刷题：提交答案并请求主观题判题。
 */
public class SubmitBrushAnswerRequest implements Action {

    private String serialId;
    /**
     * Same map shape RefreshQuestionRequest uses: an Integer key to a list of answers.
     */
    private HashMap<Integer, ArrayList<BrushAnswer>> answers;

    public SubmitBrushAnswerRequest() {
    }

    public SubmitBrushAnswerRequest(String serialId, HashMap<Integer, ArrayList<BrushAnswer>> answers) {
        this.serialId = serialId;
        this.answers = answers;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public None fetch() throws Exception {
        return QuestionRepository.submitBrushSerial(serialId, answers);
    }
}
