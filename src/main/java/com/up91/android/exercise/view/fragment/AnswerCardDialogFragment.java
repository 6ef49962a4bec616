/*
 * Shows a full-screen answer card that lists every question position with its answer state, a
 * marker for the current question and one for collected questions. The exercise type, data policy,
 * question count and current position arrive in the arguments bundle and are read back in
 * initViews, which builds the items from the policy's state map and local question ids. Tapping a
 * number posts a position change on the event bus and closes the card; the submit button hands off
 * to the policy's doCommit, and the back button only closes.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.adapter.AnswerCardSectionAdapter;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.IDataPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 答题卡（竞赛、智能练习、收藏练习）：显示各题作答状态，点击题号跳到该题，可交卷。
 */
public class AnswerCardDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private ExerciseType exerciseType;
    private IDataPolicy dataPolicy;
    private int totalCount;
    private int currentPosition;

    private ListView answerCardList;
    private TextView submitButton;

    /**
     * All four values go into the arguments rather than fields, so initViews can read them again
     * after the fragment is recreated.
     */
    public static AnswerCardDialogFragment newInstance(ExerciseType type, IDataPolicy dataPolicy,
                                                       int totalCount, int currentPosition) {
        AnswerCardDialogFragment fragment = new AnswerCardDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_TYPE", type);
        args.putSerializable("ANSWER_CARD_DATA_POLICY", dataPolicy);
        args.putInt("ANSWER_CARD_QUESTION_TOTAL_COUNT", totalCount);
        args.putInt("ANSWER_CARD_CURRENT_POSITION", currentPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_paper_answer_sheet;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        exerciseType = (ExerciseType) arguments.getSerializable("EXERCISE_TYPE");
        dataPolicy = (IDataPolicy) arguments.getSerializable("ANSWER_CARD_DATA_POLICY");
        totalCount = arguments.getInt("ANSWER_CARD_QUESTION_TOTAL_COUNT");
        currentPosition = arguments.getInt("ANSWER_CARD_CURRENT_POSITION");

        answerCardList = (ListView) getView().findViewById(R.id.lv_paper_answer_card);
        submitButton = (TextView) getView().findViewById(R.id.tv_submit);
        RelativeLayout headerLayout = (RelativeLayout) getView().findViewById(R.id.layout_header);
        headerLayout.setVisibility(View.VISIBLE);
        ImageButton backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // 解析时不能交卷
        if (exerciseType != null && exerciseType.isExplain()) {
            submitButton.setVisibility(View.GONE);
        }

        // The adapter takes a list of sections; the whole card is one section holding every item.
        List<Object> adapterItems = new ArrayList<Object>();
        adapterItems.add(buildItems());
        answerCardList.setAdapter(new AnswerCardSectionAdapter(getActivity(), exerciseType, adapterItems, onItemClickListener));
    }

    /**
     * Walks positions 0 to totalCount-1, so the card's length comes from totalCount, not from the
     * size of the state map or id list; a missing policy, map or entry leaves that item with a
     * null state.
     */
    private List<AnswerCardFragment.AnswerCardItem> buildItems() {
        List<AnswerCardFragment.AnswerCardItem> items = new ArrayList<AnswerCardFragment.AnswerCardItem>();
        HashMap<String, AnswerState> answerStateMap = dataPolicy != null ? dataPolicy.getAnswerStateMap() : null;
        List<Integer> questionIds = dataPolicy != null ? dataPolicy.getLocalQuestionIds() : null;
        for (int i = 0; i < totalCount; i++) {
            AnswerState answerState = answerStateMap != null ? answerStateMap.get(String.valueOf(i)) : null;
            // 错题解析只列出没有答对的题
            if (exerciseType == ExerciseType.RACE_WRONG_EXPLAIN && answerState == AnswerState.RIGHT) {
                continue;
            }
            AnswerCardFragment.AnswerCardItem item = new AnswerCardFragment.AnswerCardItem();
            item.index = i;
            item.state = answerState;
            // Only the item whose index equals the position passed in is marked current; with
            // currentPosition 2 it is the third number.
            item.current = i == currentPosition;
            // 收藏过的题（收藏结果不小于 0）在题号上加标记
            Question question = questionIds != null && i < questionIds.size() ? ExerciseDao.queryQuestion(questionIds.get(i)) : null;
            item.collected = question != null && question.getCollectResult() >= 0;
            items.add(item);
        }
        return items;
    }

    /**
     * Items are read back from the adapter, so a tap uses the item's own index even when RIGHT
     * items were skipped in wrong-answer review and list positions no longer match question
     * indices.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AnswerCardFragment.AnswerCardItem item = (AnswerCardFragment.AnswerCardItem) parent.getItemAtPosition(position);
            // The event carries a 1-based position: tapping the item for index 4 posts 5.
            EventBus.post("QUESTION_CHANGE_POSITION", item.index + 1);
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            if (dataPolicy != null) {
                // The question count is passed as the request code to doCommit; the card closes
                // whether or not a policy was present.
                dataPolicy.doCommit(getActivity(), totalCount);
            }
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.ib_back) {
            dismissAllowingStateLoss();
        }
    }
}
