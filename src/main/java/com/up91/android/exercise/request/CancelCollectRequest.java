/*
 * Removes questions from the user's collection with one API call and turns the response into a
 * Boolean. The course id is read from the user state when fetch runs.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RequestIntResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 取消收藏题目。
 */
public class CancelCollectRequest implements Action {

    private ArrayList<Integer> questionIds;

    public CancelCollectRequest() {
    }

    public CancelCollectRequest(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Boolean fetch() throws Exception {
        BaseEntry<RequestIntResult> entry = AppClient.INSTANCE.getApi().removeCollects(AssistModule.INSTANCE.getUserState().getCourseId(), questionIds);
        // An error response is thrown here. Otherwise the result is true only when data is present
        // and its result is above 0, so a result of 0 or missing data gives false.
        entry.throwExceptionIfError();
        // 返回取消收藏的题数
        return entry.getData() != null && entry.getData().getResult() > 0;
    }
}
