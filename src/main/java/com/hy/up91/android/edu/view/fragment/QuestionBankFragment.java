/*
 * Shows the current course's knowledge tree as a flat list whose rows carry a depth level.
 * loadKnowledge fetches the tree in one action and seeds the list with the top nodes at level 1.
 * Item views call back into onExpandStateChanged, which splices children into the flat list or
 * cuts a subtree out of it, and into onRightButtonClick, which prepares the node and launches the
 * exercise screen. The rows list is the one state shared by the adapter, both callbacks and
 * getRows.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.view.ExerciseConfig;
import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.hy.up91.android.edu.view.widget.KnowledgeExpandItemView;
import com.hy.up91.android.edu.view.widget.KnowledgeItemView;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库标签：当前课程的知识点树（三级），展开查看下级，点击做题按钮进入刷题
 */
public class QuestionBankFragment extends AssistFragment implements KnowledgeExpandItemView.ItemExpandStateListener,
        ItemRightButtonClickListener {

    /** 知识点树的深度 */
    private static final int DEPTH = 3;

    /**
     * The visible part of the tree in display order. Each row's open subtree directly follows it,
     * and those rows have levels greater than its own.
     */
    private final List<AnswerSpreadData> rows = new ArrayList<>();
    private KnowledgeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ListView listView = (ListView) view.findViewById(R.id.lv_tab_list);
        TextView emptyText = (TextView) view.findViewById(R.id.tv_tab_empty);
        emptyText.setText(R.string.bank_list_empty);
        adapter = new KnowledgeAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        loadKnowledge();
    }

    private void loadKnowledge() {
        postAction(new GetKnowledgeTreeAction(AssistModule.INSTANCE.getUserState().getCourseId()),
                new RequestCallback<ArrayList<AnswerSpreadData>>() {
                    @Override
                    public void onSuccess(ArrayList<AnswerSpreadData> result) {
                        rows.clear();
                        if (result != null) {
                            for (AnswerSpreadData data : result) {
                                // Roots are set to level 1 on every load. Deeper levels are
                                // assigned only when a row is expanded.
                                data.setLevel(1);
                                rows.add(data);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }

    /**
     * 展开时在该行之后插入下级知识点，收起时移除所有更深的行
     */
    @Override
    public void onExpandStateChanged(AnswerSpreadData bean) {
        // indexOf compares with equals, and a row that is not in the list is ignored.
        int index = rows.indexOf(bean);
        if (index < 0) {
            return;
        }
        if (bean.isExpanded()) {
            bean.setIsExpanded(false);
            int i = index + 1;
            // Removes every following row that is deeper than this one, which is exactly its
            // visible subtree. For rows A(1), A1(2), A1a(3), B(1), collapsing A removes A1 and A1a
            // and stops at B. Removed rows are marked collapsed, so they start closed when shown
            // again.
            while (i < rows.size() && rows.get(i).getLevel() > bean.getLevel()) {
                rows.remove(i).setIsExpanded(false);
            }
        } else {
            bean.setIsExpanded(true);
            // Children come from the tree that is already loaded, so expanding makes no network
            // call. A null child list still marks the row expanded but inserts nothing.
            List<AnswerSpreadData> children = bean.getChildren();
            if (children != null) {
                for (AnswerSpreadData child : children) {
                    child.setLevel(bean.getLevel() + 1);
                }
                // Children go right after the parent at the parent's level plus one. A grandchild
                // appears only once its own row is expanded.
                rows.addAll(index + 1, children);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRightButtonClick(AnswerSpreadData spreadData) {
        // 线上配置的做题模式；课程收费（锁定）而未购买（TrialFlag）时为试用
        spreadData.setAnswerModle(ExerciseConfig.getLearnMode());
        spreadData.setPreview((ExerciseConfig.isLocked() || ExerciseConfig.isSpecialMode()) && spreadData.getTrialFlag() == 1);
        // 同级的后续知识点：做完本点后进入下一个
        List<AnswerSpreadData> nextNodes = new ArrayList<>();
        // Scans forward while rows are at least as deep as the clicked one, which stops on leaving
        // the parent's subtree, and keeps only rows at the same level. For A1(2), A1a(3), A2(2),
        // B(1), clicking A1 collects A2 only.
        for (int i = rows.indexOf(spreadData) + 1; i < rows.size() && rows.get(i).getLevel() >= spreadData.getLevel(); i++) {
            if (rows.get(i).getLevel() == spreadData.getLevel()) {
                nextNodes.add(rows.get(i));
            }
        }
        spreadData.setNodeLevelData(nextNodes);
        BrushExerciseActivity.start(getActivity(), spreadData);
    }

    public List<AnswerSpreadData> getRows() {
        return rows;
    }

    private class KnowledgeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public AnswerSpreadData getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a KnowledgeItemView. Both listeners are
            // set on every bind because a view can be reused for another row.
            KnowledgeItemView itemView = convertView instanceof KnowledgeItemView
                    ? (KnowledgeItemView) convertView : new KnowledgeItemView(getActivity());
            itemView.setItemExpandStateListener(QuestionBankFragment.this);
            itemView.setItemRightButtonClickListener(QuestionBankFragment.this);
            // The second argument is true only for the first row.
            itemView.setData(rows.get(position), position == 0);
            return itemView;
        }
    }

    /**
     * 取得课程的知识点树
     */
    public static class GetKnowledgeTreeAction implements Action<ArrayList<AnswerSpreadData>> {

        private int courseId;

        public GetKnowledgeTreeAction() {
        }

        public GetKnowledgeTreeAction(int courseId) {
            this.courseId = courseId;
        }

        @Override
        public ArrayList<AnswerSpreadData> execute() throws Exception {
            // Asks for DEPTH levels at once, so expansion can work from the children already
            // loaded. throwExceptionIfError runs before getData, so a server error fails the
            // action instead of giving an empty tree.
            BaseEntry<RefreshQuestion> entry = AppClient.INSTANCE.getApi().fetchSpreadQuestions(courseId, 0, DEPTH, 0, false);
            entry.throwExceptionIfError();
            RefreshQuestion tree = entry.getData();
            // A missing tree or child list yields an empty list. Otherwise the top-level children
            // are copied into a new ArrayList.
            return tree == null || tree.getChildren() == null
                    ? new ArrayList<AnswerSpreadData>() : new ArrayList<>(tree.getChildren());
        }
    }
}
