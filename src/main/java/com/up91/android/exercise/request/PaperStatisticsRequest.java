/*
 * Fetches statistics for a list of paper ids through PaperService.fetchPaperStatistics and returns
 * the list of PaperStatistics; execute forwards to fetch.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.note.PaperService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取试卷统计。
 */
public class PaperStatisticsRequest implements Action {

    private ArrayList<Integer> paperIds;

    public PaperStatisticsRequest() {
    }

    /**
     * The id list is kept by reference and passed as given, including null or empty.
     */
    public PaperStatisticsRequest(ArrayList<Integer> paperIds) {
        this.paperIds = paperIds;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ArrayList<PaperStatistics> fetch() throws Exception {
        return PaperService.fetchPaperStatistics(paperIds);
    }
}
