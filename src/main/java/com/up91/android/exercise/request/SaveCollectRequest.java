/*
 * Saves a SaveCollectResult through PaperService.saveCollectResult and returns the None it yields;
 * execute forwards to fetch.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.note.PaperService;

import java.io.Serializable;

/**
 * 保存题目收藏。
 */
public class SaveCollectRequest implements Action {

    private SaveCollectResult collectResult;

    public SaveCollectRequest() {
    }

    /**
     * The object is kept by reference, so any changes the caller makes before fetch runs are what
     * gets saved.
     */
    public SaveCollectRequest(SaveCollectResult collectResult) {
        this.collectResult = collectResult;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public None fetch() throws Exception {
        return PaperService.saveCollectResult(collectResult);
    }
}
