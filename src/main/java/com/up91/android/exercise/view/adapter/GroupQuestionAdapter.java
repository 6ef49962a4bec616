/*
 * Lists the sub-questions of a group question. Each one gets its own SubQuestionOptionAdapter,
 * built from the shared user answer, show policy and exercise type. Callers can swap one
 * sub-question or refresh every option list in place, and each bind rereads whether explanations
 * are shown.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;

public class GroupQuestionAdapter extends SubQuestionAdapter {
    public GroupQuestionAdapter(
            FragmentActivity activity,
            QuestionParam questionParam,
            Question question,
            AdapterView.OnItemClickListener optionClickListener){
        super(activity, questionParam, question, optionClickListener);
    }

    /**
     * A negative index is ignored and nothing changes.
     */
    public void updateSubQuestion(int subIdx, SubQuestion subQuestion){
        if(subIdx < 0) return;
        adapters.get(subIdx).setSubQuestion(subQuestion);
        adapters.get(subIdx).notifyDataSetChanged();
    }

    /**
     * Child adapters are notified before this adapter, so rebound rows see refreshed option lists.
     */
    public void refreshAll(){
        if(adapters != null && adapters.size() > 0){
            for(int i = 0 ; i < adapters.size() ; i++){
                adapters.get(i).notifyDataSetChanged();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindViewHolder(final SubQuestionViewHolder sholder, final int position) {
        // The explanation flag is reread from the show policy before the base bind, so a policy
        // change takes effect on the next rebind.
        showResult = param.getShowPolicy().isShowExplanation();
        super.bindViewHolder(sholder, position);
    }

    @Override
    protected void initData() {
        adapters = new ArrayList<>();
        for(int i = 0 ; i < question.getSubQuestions().size() ; i++){
            SubQuestion subQuestion = question.getSubQuestions().get(i);
            // Stamping the index lets each option adapter find this sub-question's entry in the
            // user answer's sub-answer list.
            subQuestion.setIndexPosition(i);
            adapters.add(new SubQuestionOptionAdapter(activity, subQuestion, question.getUserAnswer(), param.getShowPolicy(), param.getExerciseType()));
        }
    }
}
