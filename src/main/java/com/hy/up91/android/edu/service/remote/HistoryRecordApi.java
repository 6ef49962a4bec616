/*
 * Fetches one page of a course's question history through BaseApi's shared API, throwing
 * BizException on an error reply.
 */
package com.hy.up91.android.edu.service.remote;

import com.hy.up91.android.edu.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.model.HistoryRecord;

/**
 * 历史记录API
 */
public class HistoryRecordApi extends BaseApi {

    /**
     * 获取历史记录
     */
    public static HistoryRecord getHistoryRecord(int courseId, int pageIndex, int pageSize) throws BizException {
        // pageIndex and pageSize go to the server unchanged, with no bounds checked here.
        BaseEntry<HistoryRecord> historyRecordEntry = getApi().getQuestionHistory(courseId, pageIndex, pageSize);
        historyRecordEntry.throwExceptionIfError();
        return historyRecordEntry.getData();
    }
}
