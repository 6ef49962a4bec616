/*
 * Action that submits a paper's answers, grouped into lists keyed by an integer, together with
 * question scores and the isCache flag. It returns the list of integers the service reports; the
 * opening comment describes these as the pages that failed to submit.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.service.note.PaperService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提交试卷答案（按页），返回未提交成功的页。
 */
public class CommitAnswerRequest implements Action {

    private int raceId;
    private HashMap<Integer, ArrayList<RequestAnswer>> answers;
    private ArrayList<QuestionScore> scores;
    private boolean isCache;

    public CommitAnswerRequest() {
    }

    public CommitAnswerRequest(int raceId, HashMap<Integer, ArrayList<RequestAnswer>> answers, ArrayList<QuestionScore> scores, boolean isCache) {
        this.raceId = raceId;
        this.answers = answers;
        this.scores = scores;
        this.isCache = isCache;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ArrayList<Integer> fetch() throws Exception {
        // The service result is cast to ArrayList so it can be returned as Serializable from
        // execute.
        return (ArrayList<Integer>) PaperService.submitPaperAnswers(raceId, answers, scores, isCache);
    }
}
