/*
 * Asks RankLoader.fetchRanks for the ranks of one race, passing raceId and limit unchanged.
 * execute exposes the resulting ArrayList of Rank as Serializable, while fetch keeps its type.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.service.note.RankLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取竞赛排行（含本人名次）。
 */
public class GetRaceRankAction implements Action {

    private int raceId;
    /**
     * Passed straight through; this class applies no range check to it.
     */
    private int limit;

    public GetRaceRankAction() {
    }

    public GetRaceRankAction(int raceId, int limit) {
        this.raceId = raceId;
        this.limit = limit;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ArrayList<Rank> fetch() throws Exception {
        return RankLoader.fetchRanks(raceId, limit);
    }
}
