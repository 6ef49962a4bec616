/*
 * Fetches a race ranking from the server and makes sure the current user appears in it: an entry
 * matching the user is flagged as formal, and if none matches the user's own rank is fetched and
 * appended at the end.
 */
package com.up91.android.exercise.service.note;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.race.Rank;

import java.util.ArrayList;
import java.util.List;

public class RankLoader {
    /**
     * An empty or null ranking is returned as is without asking for the user's own rank. If that
     * extra request returns no data, the list is returned without the user.
     */
    public static ArrayList<Rank> fetchRanks(int raceId, int limit) throws BizException{
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        // 远程获取排行榜
        BaseEntry<List<Rank>> entry = AppClient.INSTANCE.getApi().fetchRaceRank(AssistModule.INSTANCE.getUserState().getCourseId(), raceId, limit);
        entry.throwExceptionIfError();

        List<Rank> ranks = entry.getData();
        if(ranks != null && ranks.size()>0) {
            // 判断排行榜中是否有自己
            if(!markUserRank(ranks, userId)) {
                BaseEntry<Rank> rankEntry = AppClient.INSTANCE.getApi().fetchMyRank(AssistModule.INSTANCE.getUserState().getCourseId(), raceId);
                if(rankEntry.getData() != null) {
                    ranks.add(rankEntry.getData());
                }
            }
        }
        return (ArrayList<Rank>)ranks;
    }

    private static boolean markUserRank(List<Rank> ranks, long userId) {
        for (Rank rank : ranks) {
            // User ids are compared as strings, so the match does not depend on the numeric type
            // getUserId returns; only the first match is flagged.
            if (String.valueOf(rank.getUserId()).equals(String.valueOf(userId))) {
                rank.setFormal(true);
                return true;
            }
        }
        return false;
    }
}
