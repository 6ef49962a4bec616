/*
 * Loads the favorites statistics for one catalog of the current course, as a blocking call on the
 * caller's thread.
 */
package com.hy.up91.android.edu.service.manager;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.service.model.CollectCataloge;

import java.util.ArrayList;

/**
 * 收藏
 */
public class CollectManager {

    /**
     * 当前课程下某章节的收藏统计，markResult 为收藏类型（0 为全部）
     */
    public static ArrayList<CollectCataloge> getCollectCatalogue(int parentCatalogId, int markResult) throws BizException {
        // The course id comes from the user state, not a parameter, so results follow whatever
        // course is selected at call time.
        BaseEntry<ArrayList<CollectCataloge>> entry = AppClient.INSTANCE.getApi().getCatalogStats(
                AssistModule.INSTANCE.getUserState().getCourseId(), parentCatalogId, markResult);
        // Checked before getData, so an error entry surfaces as a BizException instead of handing
        // back its data.
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
