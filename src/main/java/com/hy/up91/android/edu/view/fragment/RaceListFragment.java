package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.service.remote.RaceApi;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 赛事标签：取当前课程前后30天内未结束的赛事，点击进入赛事答题
 */
public class RaceListFragment extends AssistFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyText;
    private final List<Race> races = new ArrayList<>();
    private ArrayAdapter<Race> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.lv_tab_list);
        emptyText = (TextView) view.findViewById(R.id.tv_tab_empty);
        emptyText.setText(R.string.race_list_empty);
        adapter = new ArrayAdapter<Race>(getActivity(), R.layout.item_tab_list, R.id.tv_tab_item_title, races) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                Race race = getItem(position);
                ((TextView) item.findViewById(R.id.tv_tab_item_title)).setText(race.getTitle());
                ((TextView) item.findViewById(R.id.tv_tab_item_des)).setText(
                        getString(R.string.race_time_format, formatTime(race.getBeginTime()), formatTime(race.getEndTime())));
                return item;
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(this);
        loadRaces();
    }

    private static String formatTime(String jsonDate) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(DateTimeUtils.parseJsonDate(jsonDate));
    }

    private void loadRaces() {
        postAction(new GetRaceListAction(AssistModule.INSTANCE.getUserState().getCourseId()),
                new RequestCallback<ArrayList<Race>>() {
                    @Override
                    public void onSuccess(ArrayList<Race> result) {
                        races.clear();
                        if (result != null) {
                            races.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExerciseLauncher.startRaceExercise(getActivity(), races.get(position));
    }

    public List<Race> getRaces() {
        return races;
    }

    /**
     * 刷新并读出本地保存的赛事
     */
    public static class GetRaceListAction implements Action<ArrayList<Race>> {

        private int courseId;

        public GetRaceListAction() {
        }

        public GetRaceListAction(int courseId) {
            this.courseId = courseId;
        }

        @Override
        public ArrayList<Race> execute() throws Exception {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            long day = 24L * 60 * 60 * 1000;
            long now = System.currentTimeMillis();
            RaceApi.fetchRaces(courseId, format.format(new Date(now - 30 * day)), format.format(new Date(now + 30 * day)), true);
            List<Race> saved = new Select().from(Race.class)
                    .where("uid = ? and courseId = ?", "" + AssistModule.INSTANCE.getUserState().getUserId(), courseId)
                    .execute();
            return saved == null ? new ArrayList<Race>() : new ArrayList<>(saved);
        }
    }
}
