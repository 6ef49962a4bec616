/*
 * Fetches a page of answering history and, as a side effect, stores its total count as the current
 * user's record count in UserStudyRecord.
 */
package com.hy.up91.android.edu.service.manager;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.hy.up91.android.edu.service.remote.HistoryRecordApi;
import com.nd.hy.android.hermes.assist.base.BizException;

/**
 * 做题历史
 */
public class HistoryManager {

    /**
     * 取得做题历史，并记下学习记录数量
     */
    public static HistoryRecord getHistoryRecord(int courseId, int pageIndex, int pageSize) throws BizException {
        HistoryRecord record = HistoryRecordApi.getHistoryRecord(courseId, pageIndex, pageSize);
        // A null result leaves the previously stored count in place rather than resetting it to 0.
        if (record != null) {
            UserStudyRecord.setRecordCount(record.getTotalCount());
        }
        return record;
    }
}
