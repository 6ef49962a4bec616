/*
 * Fetches statistics for one serial id with a single API call and returns the unwrapped
 * SmartStatistics. The course id is taken from the user state when fetch runs.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

import java.io.Serializable;

/**
 * 获取智能练习统计。
 */
public class SmartStatisticsRequest implements Action {

    private String serialId;

    public SmartStatisticsRequest() {
    }

    public SmartStatisticsRequest(String serialId) {
        this.serialId = serialId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public SmartStatistics fetch() throws Exception {
        BaseEntry<SmartStatistics> entry = AppClient.INSTANCE.getApi().fetchSerialStatistics(AssistModule.INSTANCE.getUserState().getCourseId(), serialId);
        // An error response becomes an exception here; on success the data is returned as is,
        // without a null check.
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
