package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.HistoryManager;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * Reads the history record of one user in one course.
 */
public class GetHistoryRecordAction implements Action {

    private int courseId;
    private int userId;

    public GetHistoryRecordAction() {
    }

    public GetHistoryRecordAction(int courseId, int userId) {
        this.courseId = courseId;
        this.userId = userId;
    }

    /**
     * Exceptions from the manager are not handled here.
     */
    public HistoryRecord getHistoryRecord() throws Exception {
        return HistoryManager.getHistoryRecord(courseId,userId);
    }

    @Override
    public Serializable execute() throws Exception {
        return getHistoryRecord();
    }
}
