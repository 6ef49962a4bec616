/*
 * Wraps HistoryManager.getHistoryRecord so the action framework can run it: the three constructor
 * values are stored and forwarded unchanged when execute is called.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.HistoryManager;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * Reads one page of the signed-in user's history record in one course.
 */
public class GetHistoryRecordAction implements Action {

    private int courseId;
    private int pageIndex;
    private int pageSize;

    public GetHistoryRecordAction() {
    }

    /**
     * pageIndex and pageSize are not validated here; their base and limits are whatever
     * HistoryManager accepts.
     */
    public GetHistoryRecordAction(int courseId, int pageIndex, int pageSize) {
        this.courseId = courseId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public HistoryRecord getHistoryRecord() throws Exception {
        return HistoryManager.getHistoryRecord(courseId, pageIndex, pageSize);
    }

    @Override
    public Serializable execute() throws Exception {
        return getHistoryRecord();
    }
}
