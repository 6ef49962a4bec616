/*
 * Lists races for the current course under a header that summarises the user's race record.
 * GetRaceListAction refreshes race data through RaceApi and then reads the stored open races
 * followed by the finished ones. The load callback puts them in one list, marks the finished races
 * the user took part in, and fills the header. A tap hands the chosen race to RaceFragmentDialog.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.service.model.RaceHonor;
import com.hy.up91.android.edu.service.remote.RaceApi;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.fragment.RaceFragmentDialog;

import java.io.Serializable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 赛事标签：当前课程前后30天内未结束的赛事，其后是已结束的赛事（标出我参加过的），列表头为我的赛事荣誉；
 * 点击打开赛事对话框，从那里进入答题或查看已结束赛事
 */
public class RaceListFragment extends AssistFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyText;
    /**
     * Holds Race and FinishRace objects together, open races first. The adapter tells them apart
     * with instanceof and casts anything that is not a Race to FinishRace.
     */
    private final List<Serializable> races = new ArrayList<>();
    private ArrayAdapter<Serializable> adapter;
    private TextView honorText;
    /** 我参加过的已结束赛事 */
    private final java.util.Set<Integer> myRaceIds = new java.util.HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.lv_tab_list);
        emptyText = (TextView) view.findViewById(R.id.tv_tab_empty);
        emptyText.setText(R.string.race_list_empty);
        adapter = new ArrayAdapter<Serializable>(getActivity(), R.layout.item_tab_list, R.id.tv_tab_item_title, races) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                TextView title = (TextView) item.findViewById(R.id.tv_tab_item_title);
                TextView des = (TextView) item.findViewById(R.id.tv_tab_item_des);
                // Open races show their begin and end times. Finished races show their end time,
                // with a string chosen by whether the user took part.
                if (getItem(position) instanceof Race) {
                    Race race = (Race) getItem(position);
                    title.setText(race.getTitle());
                    des.setText(getString(R.string.race_time_format, formatTime(race.getBeginTime()), formatTime(race.getEndTime())));
                } else {
                    FinishRace race = (FinishRace) getItem(position);
                    title.setText(race.getTitle());
                    des.setText(getString(myRaceIds.contains(race.getRaceId()) ? R.string.race_finished_mine : R.string.race_finished,
                            formatTime(race.getEndTime())));
                }
                return item;
            }
        };
        // The header is added before setAdapter and is not selectable. It shifts every list
        // position by one, which onItemClick corrects.
        honorText = (TextView) View.inflate(getActivity(), R.layout.item_race_honor, null);
        listView.addHeaderView(honorText, null, false);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(this);
        loadRaces();
    }

    private static String formatTime(String jsonDate) {
        // The JSON date is parsed and then shown to the minute as yyyy-MM-dd HH:mm.
        // SimpleDateFormat is not thread-safe, so a new one is made on each call rather than
        // shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(DateTimeUtils.parseJsonDate(jsonDate));
    }

    private void loadRaces() {
        postAction(new GetRaceListAction(AssistModule.INSTANCE.getUserState().getCourseId()),
                new RequestCallback<ArrayList<Serializable>>() {
                    @Override
                    public void onSuccess(ArrayList<Serializable> result) {
                        races.clear();
                        if (result != null) {
                            races.addAll(result);
                        }
                        // Rebuilt from the current user's local FinishRace rows of type my_finish,
                        // which the action refreshes before this callback runs.
                        myRaceIds.clear();
                        List<FinishRace> mine = new Select().from(FinishRace.class).where("uid = ? and dataType = ?",
                                "" + AssistModule.INSTANCE.getUserState().getUserId(), "my_finish").execute();
                        for (FinishRace race : mine) {
                            myRaceIds.add(race.getRaceId());
                        }
                        adapter.notifyDataSetChanged();
                        // The honor row is read for the current user and course. If none is
                        // stored, the header keeps the text it already had.
                        RaceHonor honor = new Select().from(RaceHonor.class).where("uid = ? and courseId = ?",
                                "" + AssistModule.INSTANCE.getUserState().getUserId(),
                                AssistModule.INSTANCE.getUserState().getCourseId()).executeSingle();
                        if (honor != null) {
                            honorText.setText(getString(R.string.race_honor_format, honor.getJoinCount(), honor.getBestRank(),
                                    String.valueOf(honor.getBestScore())));
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RaceFragmentDialog dialog = new RaceFragmentDialog();
        Bundle args = new Bundle();
        // Subtracting the header count turns list position 1 into race index 0. The header itself
        // is not selectable.
        args.putSerializable("race", races.get(position - listView.getHeaderViewsCount()));
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "race_dialog");
    }

    public List<Serializable> getRaces() {
        return races;
    }

    /**
     * 刷新并读出本地保存的赛事、已结束的赛事（我参加过的 JoinCount>0）与赛事荣誉
     */
    public static class GetRaceListAction implements Action<ArrayList<Serializable>> {

        private int courseId;

        public GetRaceListAction() {
        }

        public GetRaceListAction(int courseId) {
            this.courseId = courseId;
        }

        @Override
        public ArrayList<Serializable> execute() throws Exception {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // The 24L forces long arithmetic. 30 * day is 2,592,000,000 ms, which is past the int
            // limit of 2,147,483,647.
            long day = 24L * 60 * 60 * 1000;
            long now = System.currentTimeMillis();
            // The window runs from 30 days before today to 30 days after, both as yyyy-MM-dd
            // dates. The return values of these RaceApi calls are not used. The list is read from
            // local storage afterwards, so these calls must come first.
            RaceApi.fetchRaces(courseId, format.format(new Date(now - 30 * day)), format.format(new Date(now + 30 * day)), true);
            RaceApi.fetchFinishRaces(courseId, null, null, 0, 20, true, false);
            RaceApi.fetchMyFinishRaces(courseId, 0, 20, true, true);
            RaceApi.fetchRaceHonor(courseId);
            // The user id becomes a String to match the stored uid column, as in the fragment's
            // own queries.
            String uid = "" + AssistModule.INSTANCE.getUserState().getUserId();
            ArrayList<Serializable> out = new ArrayList<>();
            List<Race> saved = new Select().from(Race.class)
                    .where("uid = ? and courseId = ?", uid, courseId)
                    .execute();
            if (saved != null) {
                out.addAll(saved);
            }
            // Only rows of type finish go into the list. The my_finish rows are used only to mark
            // entries as the user's own.
            List<FinishRace> finished = new Select().from(FinishRace.class)
                    .where("uid = ? and courseId = ? and dataType = ?", uid, courseId, "finish")
                    .execute();
            if (finished != null) {
                out.addAll(finished);
            }
            return out;
        }
    }
}
