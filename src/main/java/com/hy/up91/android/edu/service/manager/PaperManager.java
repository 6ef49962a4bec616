/*
 * Loads one page of papers for a course, area, year and bank as a blocking call, throwing
 * BizException on an error entry.
 */
package com.hy.up91.android.edu.service.manager;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.service.model.paper.Papers;

/**
 * 试卷
 */
public class PaperManager {

    /**
     * 试卷列表（未完成与已完成的试卷都在内）
     */
    public static Papers getPapers(int courseId, int areaId, int year, int bankId, int pageIndex,
                                   boolean showScore, int pageSize) throws BizException {
        // The API takes pageSize before showScore, which is the reverse of this method's parameter
        // order; the last argument is always 0.
        BaseEntry<Papers> entry = AppClient.INSTANCE.getApi().getPaperList(courseId, areaId, year, bankId,
                pageIndex, pageSize, showScore, 0);
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
