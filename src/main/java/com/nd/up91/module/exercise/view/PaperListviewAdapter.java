/*
 * Supplies list rows in one of two modes, fixed by the constructor that ran and stored in
 * cardMode. In answer-page mode the rows are the current question, or the sub-questions of a group
 * question, and each row is rendered by the renderer that QuestionTypeFactory picks for that
 * question's type. In card mode there is one numbered row per paper question, colored by answer
 * state. getCount, getItem and getView all branch on cardMode, so the modes share no row data:
 * questions stays empty in card mode, and totalSize comes from the paper there.
 */
package com.nd.up91.module.exercise.view;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.type.QuestionRenderer;
import com.nd.up91.module.exercise.type.QuestionTypeFactory;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷题目的适配器，两种用法：
 * 作答页中一道题（套题为其各小题）的标题、题干与作答区、解析；
 * 答题卡中全部题号，按作答结果着色。
 */
public class PaperListviewAdapter extends BaseAdapter {

    private final FragmentActivity activity;
    private final Paper paper;
    private NotifyCallback notifyCallback;
    private final List<Question> questions = new ArrayList<Question>();
    /**
     * Zero-based position of the current question in the paper; it is shown one-based in the
     * title.
     */
    private int currentIndex;
    private int totalSize;
    /**
     * Final, so an adapter never switches between answer-page rows and card rows.
     */
    private final boolean cardMode;

    /**
     * 作答页
     *
     * @param grandpa 当前题（套题时列出各小题）
     * @param current 当前题在试卷中的位置
     * @param size    试卷题目总数
     */
    public PaperListviewAdapter(FragmentActivity activity, NotifyCallback notifyCallback, Question grandpa, int current, int size) {
        // Takes the paper from the current exercise scene; with no scene the paper is null and is
        // passed to the renderers as null.
        this(activity, ExerciseManager.INSTANCE.getExerciseScene() == null ? null
                : ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper(), notifyCallback, grandpa, current, size);
    }

    /**
     * 作答页，试卷由调用方给出
     */
    protected PaperListviewAdapter(FragmentActivity activity, Paper paper, NotifyCallback notifyCallback, Question grandpa, int current, int size) {
        this.activity = activity;
        this.paper = paper;
        this.notifyCallback = notifyCallback;
        this.currentIndex = current;
        this.totalSize = size;
        this.cardMode = false;
        // A null question leaves the list empty, so getCount returns 0.
        if (grandpa != null) {
            // A group question whose sub-question list is null falls back to a single row showing
            // the group question itself.
            if (grandpa.getType().isGroup() && grandpa.getSubQuestions() != null) {
                questions.addAll(grandpa.getSubQuestions());
            } else {
                questions.add(grandpa);
            }
        }
    }

    /**
     * 答题卡
     */
    public PaperListviewAdapter(FragmentActivity activity, Paper paper, View.OnClickListener cardListener) {
        this.activity = activity;
        this.paper = paper;
        this.cardMode = true;
        // A null paper gives a count of 0, so the card shows no rows and no row reads the paper.
        this.totalSize = paper == null ? 0 : paper.getPaperCount();
    }

    @Override
    public int getCount() {
        return cardMode ? totalSize : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return cardMode ? paper.getQuestionByIndex(position) : questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds and renders a new row view.
        return cardMode ? getCardView(position) : getQuestionView(position);
    }

    private View getQuestionView(int position) {
        Question question = questions.get(position);
        QuestionRenderer renderer = QuestionTypeFactory.INSTANCE.getQuestionType(question.getType());
        // The renderer is attached to the activity, paper and callback before any of the three
        // render calls use it.
        renderer.attach(activity, paper, notifyCallback);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout titleView = new FrameLayout(activity);
        FrameLayout bodyView = new FrameLayout(activity);
        FrameLayout explainView = new FrameLayout(activity);
        // The explanation starts hidden; the renderer decides whether to show it.
        explainView.setVisibility(View.GONE);
        layout.addView(titleView);
        layout.addView(bodyView);
        layout.addView(explainView);
        // Numbering example: with currentIndex 4, totalSize 20 and position 1 of three
        // sub-questions, the title gets question 5 of 20 and sub-question 2 of 3.
        renderer.addTitleView(titleView, question, currentIndex + 1, totalSize, position + 1, questions.size());
        renderer.renderBody(bodyView, question);
        renderer.renderExplain(explainView, question);
        return layout;
    }

    private View getCardView(int position) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        view.setPadding(0, 16, 0, 16);
        view.setText(String.valueOf(position + 1));
        Question question = paper.getQuestionByIndex(position);
        // A missing question counts as UNDO; otherwise the paper judges the user's saved answer
        // for that question id.
        AnswerResult result = question == null ? AnswerResult.UNDO
                : paper.checkUserAnswerResult(paper.getUserAnswerByQid(question.getQid()));
        // Only in the check state does the color come from the result's color resource; while
        // answering, the result computed above is not used.
        if (paper.getState().isPaperCheck()) {
            view.setTextColor(activity.getResources().getColor(result.getReslutColor()));
        } else {
            // 作答时只区分已做和未做
            boolean done = question != null && paper.getUserAnswerByQid(question.getQid()) != null
                    && !TextUtils.isEmpty(paper.getUserAnswerByQid(question.getQid()).getAnswer());
            view.setTextColor(done ? Color.parseColor("#FF1E88E5") : Color.parseColor("#FF9E9E9E"));
        }
        return view;
    }
}
