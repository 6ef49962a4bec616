/*
 * Action that fetches the user's existing answers for a race's questions and caches them through
 * PaperService. It returns the service's Boolean result; execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.note.PaperService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取并缓存试卷中已有的作答。
 */
public class CheckSubjectRequest implements Action {

    private int raceId;
    private ArrayList<Integer> questionIds;

    public CheckSubjectRequest() {
    }

    public CheckSubjectRequest(int raceId, ArrayList<Integer> questionIds) {
        this.raceId = raceId;
        this.questionIds = questionIds;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Boolean fetch() throws Exception {
        return PaperService.fetchAndCacheUserAnswers(raceId, questionIds);
    }
}
