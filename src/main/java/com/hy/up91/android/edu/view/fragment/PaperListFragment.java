/*
 * Lists the current course's papers and opens a paper exercise when one is tapped. afterCreate
 * wires an ArrayAdapter over the papers field and calls loadPapers. The load callback replaces the
 * list contents and notifies the adapter, and the empty view shows while there are no rows.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.action.GetPapersAction;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.Papers;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/**
 * 模考标签：当前课程的试卷列表，点击进入试卷答题
 */
public class PaperListFragment extends AssistFragment implements AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private TextView emptyText;
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never reassigned.
     * getPapers returns this same live list.
     */
    private final List<Paper> papers = new ArrayList<>();
    private ArrayAdapter<Paper> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.lv_tab_list);
        emptyText = (TextView) view.findViewById(R.id.tv_tab_empty);
        emptyText.setText(R.string.paper_list_empty);
        // getView sets the paper title itself and blanks the description line on every bind, so a
        // recycled row shows nothing stale there.
        adapter = new ArrayAdapter<Paper>(getActivity(), R.layout.item_tab_list, R.id.tv_tab_item_title, papers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                Paper paper = getItem(position);
                ((TextView) item.findViewById(R.id.tv_tab_item_title)).setText(paper.getTitle());
                ((TextView) item.findViewById(R.id.tv_tab_item_des)).setText("");
                return item;
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(this);
        loadPapers();
    }

    private void loadPapers() {
        // 参数依次为课程、考区、年份、题库、页码、是否显示成绩、每页数量
        postAction(new GetPapersAction(AssistModule.INSTANCE.getUserState().getCourseId(), 0, 0, 0, 0, true, PAGE_SIZE),
                new RequestCallback<Papers>() {
                    @Override
                    public void onSuccess(Papers result) {
                        // Clearing before refilling makes a reload replace the rows rather than
                        // append to them. A null result or a null paper list leaves the list
                        // empty, so the empty view shows.
                        papers.clear();
                        if (result != null && result.getPapers() != null) {
                            papers.addAll(result.getPapers());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // On failure the current rows stay as they were and only a message is
                        // shown.
                        showMessage(error.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There are no header rows, so the ListView position indexes papers directly.
        ExerciseLauncher.startPaperExercise(getActivity(), papers.get(position), ExerciseType.RACE_NORMAL_RESPONSE);
    }

    public List<Paper> getPapers() {
        return papers;
    }
}
