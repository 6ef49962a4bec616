/*
 * Passes an id list and a position to QuestionLoader.cacheQuestionsAround for its side effect;
 * nothing from that call comes back to the caller.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.note.QuestionLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存指定位置前后的题目。
 */
public class GetRemoteQuestionsAction implements Action {

    private ArrayList<Integer> questionIds;
    private int position;

    public GetRemoteQuestionsAction() {
    }

    public GetRemoteQuestionsAction(ArrayList<Integer> questionIds, int position) {
        this.questionIds = questionIds;
        this.position = position;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public None fetch() throws Exception {
        QuestionLoader.cacheQuestionsAround(questionIds, position);
        // Always null, so callers of execute or fetch get no None instance and must not
        // dereference the result.
        return null;
    }
}
