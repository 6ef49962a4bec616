/*
 * Pulls race data for the current user and a course from the server and mirrors it into local
 * ActiveAndroid tables. Each method throws BizException on an error reply, stamps rows with the
 * user id and course id, and replaces only the stored rows in that scope. The open-race list drops
 * races that have ended by server time and keeps each race's local alarm flag. Finished-race lists
 * are stored page by page under a dataType tag, and the honor record is stored as a single row.
 */
package com.hy.up91.android.edu.service.remote;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.hy.up91.android.edu.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.RaceHonor;
import com.hy.up91.android.edu.service.model.race.FinishRaceList;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.ModelRepository;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;

import java.util.Iterator;
import java.util.List;

/**
 * 赛事API
 */
public class RaceApi {
    /**
     * 获取赛事列表
     */
    public static void fetchRaces(int courseId, String type, String sortBy, boolean desc) throws BizException {
        BaseEntry<List<Race>> entry = AppClient.INSTANCE.getApi().getRaceRangeList(courseId, type, sortBy, desc);
        entry.throwExceptionIfError();
        List<Race> datas = entry.getData();

        // 获取到服务器的时间对比赛事时间，过滤掉已经结束的赛事
        Iterator<Race> iterator = datas == null ? null : datas.iterator();
        Race race;
        while(iterator != null && iterator.hasNext()) {
            race = iterator.next();
            // A race whose end time equals the server time gives zero and is kept; only a positive
            // gap drops it. iterator.remove needs the server list to be modifiable.
            boolean isOver = (AssistSession.getInstance().getServerTime() - DateTimeUtils.parseJsonDate(race.getEndTime()).getTime()) > 0;
            if (isOver) {
                iterator.remove();
            }
        }

        // If every race was filtered out, the list is empty and the else branch clears the stored
        // races for this user and course.
        if (datas != null && datas.size() > 0) {
            WhereCondition condition = new WhereCondition("uid","" + AssistModule.INSTANCE.getUserState().getUserId()).and("courseId",courseId);
            // Loads the stored rows before they are replaced, so their alarm flags can be copied
            // onto the fresh objects.
            List<Race> localDatas = new Select().from(Race.class).where(condition.getClause(), condition.getArgs()).execute();
            for (Race data : datas) {
                data.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                data.setCourseId(courseId);
                if (localDatas != null && localDatas.size() > 0) {
                    // Matches by raceId; if several stored rows share an id, the flag of the last
                    // one wins.
                    for (int m = 0; m < localDatas.size(); m ++ ) {
                        if (data.getRaceId() == localDatas.get(m).getRaceId()) {
                            // 保持本地是否设置闹钟字段状态，不被刷新
                            data.setSetAlarm(localDatas.get(m).isSetAlarm());
                        }
                    }
                }
            }
            // 保存数据到数据库
            new ModelRepository<>(Race.class,condition.getClause(),condition.getArgs()).replaceAll(datas);
        } else {
            // 没有赛事列表数据返回，删除数据库之前保存的
            new Delete().from(Race.class).where("uid = ? and courseId = ?", AssistModule.INSTANCE.getUserState().getUserId(), courseId).execute();
        }
    }

    /**
     * 获取结束后的赛事排行列表
     */
    public static Integer fetchFinishRaces(int courseId, String type, String sortBy, int page, int pageSize, boolean desc, boolean isMine) throws BizException {
        // Same flow for finished races. Rows get dataType finish so they stay apart from my_finish
        // rows in the same table.
        BaseEntry<FinishRaceList> entry = AppClient.INSTANCE.getApi().getFinishRaces(courseId, type, sortBy, page, pageSize, desc, isMine);
        entry.throwExceptionIfError();
        FinishRaceList data = entry.getData();
        if (data != null) {
            List<FinishRace> datas = data.getRaces();
            if (datas != null && datas.size() > 0) {
                for (FinishRace finishRace : datas) {
                    finishRace.setCourseId(courseId);
                    finishRace.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                    finishRace.setDataType("finish");
                }
                WhereCondition condition = new WhereCondition("uid","" + AssistModule.INSTANCE.getUserState().getUserId()).and("dataType","finish").and("courseId",courseId);
                ModelRepository<FinishRace> repository = new ModelRepository<>(FinishRace.class,condition.getClause(), condition.getArgs());
                // Page 0 replaces every finished row in scope. Later pages pass pageSize and
                // offset page * pageSize, so page 2 with size 20 passes 40.
                if (page == 0) {
                    repository.replaceAll(datas);
                } else {
                    repository.replaceAll(datas,pageSize,page * pageSize);
                }
            }
        }

        // The total count is returned even when the page held no races; it is null only when the
        // reply had no data.
        return data != null ? data.getTotalCount() : null;
    }

    /**
     * 获取我的赛事排行列表
     */
    public static Integer fetchMyFinishRaces(int courseId,int page, int pageSize, boolean desc, boolean isMine) throws BizException {
        // The API takes isMine before desc here, the reverse of this method's parameter order.
        BaseEntry<FinishRaceList> entry = AppClient.INSTANCE.getApi().getMyFinishRaces(courseId, page, pageSize, isMine, desc);
        entry.throwExceptionIfError();
        FinishRaceList data = entry.getData();
        // Unlike fetchFinishRaces, an empty list still reaches the repository, since only a null
        // list is skipped.
        if (data != null && data.getRaces() != null) {
            List<FinishRace> datas = data.getRaces();
            for (FinishRace finishRace : datas) {
                finishRace.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                finishRace.setCourseId(courseId);
                finishRace.setDataType("my_finish");
            }
            WhereCondition condition = new WhereCondition("uid","" + AssistModule.INSTANCE.getUserState().getUserId()).and("dataType","my_finish").and("courseId",courseId);
            ModelRepository<FinishRace> repository = new ModelRepository<>(FinishRace.class,condition.getClause(), condition.getArgs());
            // Same paging as fetchFinishRaces: page 0 replaces all my_finish rows, and later pages
            // pass offset page * pageSize.
            if (page == 0) {
                repository.replaceAll(datas);
            } else {
                repository.replaceAll(datas,pageSize,page * pageSize);
            }
        }
        return data != null ? data.getTotalCount() : null;
    }


    /**
     * 获取赛事荣誉
     */
    public static void fetchRaceHonor(int courseId) throws BizException {
        BaseEntry<RaceHonor> entry = AppClient.INSTANCE.getApi().getRaceHonor(courseId);
        entry.throwExceptionIfError();
        // Null data leaves the stored honor untouched; otherwise the one row for this user and
        // course is replaced.
        if (entry.getData() != null) {
            RaceHonor raceHonor = entry.getData();
            raceHonor.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
            raceHonor.setCourseId(courseId);
            ModelRepository<RaceHonor> repository = new ModelRepository<>(RaceHonor.class,"uid = ? and courseId = ?",
                    new String[]{"" + AssistModule.INSTANCE.getUserState().getUserId(), courseId + ""});
            repository.replace(raceHonor);
        }
    }
}
