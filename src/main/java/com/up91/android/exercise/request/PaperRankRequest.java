/*
 * Fetches ranks and related info for a paper from PaperService.fetchPaperRankAndInfo, passing
 * paperId and count, and returns them as one ArrayList of Object.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.note.PaperService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取试卷排行及本人统计。
 */
public class PaperRankRequest implements Action {

    private int paperId;
    private int count;

    public PaperRankRequest() {
    }

    public PaperRankRequest(int paperId, int count) {
        this.paperId = paperId;
        this.count = count;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    /**
     * The list is typed Object, so callers cast each element themselves.
     */
    public ArrayList<Object> fetch() throws Exception {
        return PaperService.fetchPaperRankAndInfo(paperId, count);
    }
}
