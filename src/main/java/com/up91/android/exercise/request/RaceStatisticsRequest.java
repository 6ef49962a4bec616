/*
 * Fetches statistics for one race with a single API call, reading the course id from the user
 * state when fetch runs rather than when the action is built.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.race.RaceStatistics;

import java.io.Serializable;

/**
 * 获取竞赛统计。
 */
public class RaceStatisticsRequest implements Action {

    private int raceId;

    public RaceStatisticsRequest() {
    }

    public RaceStatisticsRequest(int raceId) {
        this.raceId = raceId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public RaceStatistics fetch() throws Exception {
        BaseEntry<RaceStatistics> entry = AppClient.INSTANCE.getApi().fetchRaceStatistics(AssistModule.INSTANCE.getUserState().getCourseId(), raceId);
        // Throws for an error response; otherwise getData is returned without a null check.
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
