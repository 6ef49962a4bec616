/*
 * Bundles four arguments for PaperService.fetchPaperInfo and returns the PaperInfo it yields.
 * execute forwards to fetch, so both give the same object.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.note.PaperService;

import java.io.Serializable;

/**
 * 获取试卷信息并缓存题目和答案。
 */
public class PaperInfoRequest implements Action {

    private int raceId;
    private boolean isHistory;
    private int index;
    private boolean isExplain;

    public PaperInfoRequest() {
    }

    /**
     * All four values reach fetchPaperInfo in this order; the no-argument constructor instead
     * leaves the ints 0 and both flags false.
     */
    public PaperInfoRequest(int raceId, boolean isHistory, int index, boolean isExplain) {
        this.raceId = raceId;
        this.isHistory = isHistory;
        this.index = index;
        this.isExplain = isExplain;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public PaperInfo fetch() throws Exception {
        return PaperService.fetchPaperInfo(raceId, isHistory, index, isExplain);
    }
}
