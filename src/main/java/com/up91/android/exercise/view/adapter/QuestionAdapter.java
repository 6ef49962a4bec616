/*
 * Builds one ExplainOptionAdapter for each sub-question of the question and tags each sub-question
 * with its index. Before each bind it turns on result display according to the user answer's
 * explanation flag. It lets callers refresh the option adapter of a single sub-question, or
 * refresh all option adapters and then itself.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;

/**
 * 类描述： 试题适配器，每个子题对应一个选项适配器
 */
public class QuestionAdapter extends SubQuestionAdapter {

    public QuestionAdapter(FragmentActivity activity, QuestionParam param, Question question, AdapterView.OnItemClickListener optionsClickListener) {
        super(activity, param, question, optionsClickListener);
    }

    @Override
    protected void initData() {
        // The list index matches the sub-question index, and updateSubQuestion relies on this to
        // find the adapter for a sub-question.
        adapters = new ArrayList<OptionAdapter>();
        for (int i = 0; i < question.getSubQuestions().size(); i++) {
            SubQuestion subQuestion = question.getSubQuestions().get(i);
            // Each sub-question records its own position, for example 0, 1 and 2 for a question
            // with three sub-questions.
            subQuestion.setIndexPosition(i);
            adapters.add(new ExplainOptionAdapter(activity, subQuestion, question.getUserAnswer()));
        }
    }

    @Override
    protected void bindViewHolder(SubQuestionViewHolder holder, int position) {
        // The flag is read again on every bind, so after the explanation flag changes, refreshAll
        // makes every row follow it.
        super.showResult = question.getUserAnswer().isShowExplanation();
        super.bindViewHolder(holder, position);
    }

    /**
     * 通过子题更新状态
     */
    public void updateSubQuestion(int questionPosition, SubQuestion subQuestion) {
        // A negative position is ignored; a non-negative one must be less than the number of
        // sub-questions, or the list lookup throws.
        if (questionPosition >= 0) {
            adapters.get(questionPosition).setSubQuestion(subQuestion);
            adapters.get(questionPosition).notifyDataSetChanged();
        }
    }

    /**
     * Refreshes each option adapter first and then this adapter, so the rows that are rebound see
     * the updated option data.
     */
    public void refreshAll() {
        if (null != adapters && adapters.size() > 0) {
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).notifyDataSetChanged();
            }
        }
        notifyDataSetChanged();
    }
}
