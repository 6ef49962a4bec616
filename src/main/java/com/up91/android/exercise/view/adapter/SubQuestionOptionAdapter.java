/*
 * Binds the option rows of one sub-question in a group question, driven by a ShowPolicy and the
 * exercise type. When option results are hidden, the base class chooses the index background. When
 * they are shown, the user's recorded answer is merged into the sub-question's selection flags,
 * the flags pick the themed background, correct options show a marker and type 25 rows show a
 * grade bar. The option text is then filled by question type, and the grade bar's seeking may be
 * switched off depending on the activity and exercise type.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.ShowPolicy;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

import java.util.List;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;

public class SubQuestionOptionAdapter extends OptionAdapter {

    private ShowPolicy optionResultProvider;
    private ExerciseType exerciseType;

    @Override
    public int getCount() {
        // One row per option in the sub-question.
        return subQuestion.getOptions().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, and getItem supplies no object.
        return i;
    }

    public SubQuestionOptionAdapter(FragmentActivity activity, SubQuestion subQuestion, UserAnswer userAnswer, ShowPolicy optionResultProvider, ExerciseType mType){
        super(activity, subQuestion, userAnswer);
        this.optionResultProvider = optionResultProvider;
        this.exerciseType = mType;
    }

    @Override
    protected void bindItem(final OptionViewHolder holder, final int position) {
        // The sub-answer comes from the slot matching the sub-question's index position, which
        // GroupQuestionAdapter sets when it builds these adapters.
        UserAnswer.SubUserAnswer subUserAnswer = userAnswer.getSubUserAnswers().get(subQuestion.getIndexPosition());
        int indexLabelBackgroundResource;
        if (!optionResultProvider.isShowOptionResult()){
            indexLabelBackgroundResource = bindOptionBackground(holder, position);
        }else{
            holder.gradeBar.setVisibility(View.GONE);
            holder.inputAnswerText.setVisibility(View.GONE);
            // Results are computed once and cached on the sub-question. Only a null list triggers
            // the computation here.
            if (subQuestion.getOptionResult() == null) {
                setOptionResults(subQuestion, subUserAnswer);
            }
            AnswerState state = subQuestion.getOptionResult().get(position);
            List<Boolean> selects = subQuestion.getOptionSelects();
            String answer = subUserAnswer.getAnswer();
            // The flags are edited in place in the sub-question's list, so marks made here stay
            // for later binds. A null or empty list skips all of this and leaves the background at
            // 0.
            if(selects != null &&  selects.size() >0) {
                if (!TextUtils.isEmpty(answer)) {
                    if (subQuestion.getType() == 30) {
                        // Type 30 stores a single answer, which the base class's indexOfAnswer
                        // maps to an option index.
                        int selected = indexOfAnswer(answer);
                        // Indexes outside the list are skipped.
                        if (selected >= 0 && selected <= selects.size() - 1) {
                            // Removing and then adding at the same index replaces the flag without
                            // changing the list's size.
                            selects.remove(selected);
                            selects.add(selected, true);
                        }
                    } else if (subQuestion.getType() != 25) {
                        // Each character is one chosen letter. For example, the answer "AC" marks
                        // indexes 0 and 2.
                        int len = answer.length();
                        for (int  choiceIndex= 0; choiceIndex < len; choiceIndex++) {
                            int selected = charToIndex(answer.charAt(choiceIndex));
                            if (selected >= 0 && selected <= selects.size() - 1) {
                                selects.remove(selected);
                                selects.add(selected, true);
                            }
                        }
                    }
                }

                // In note exercises every index uses the normal background, whatever the
                // selection.
                boolean isNote = activity != null && activity instanceof MyNoteExerciseActivity;

                if (subQuestion.getType() == 10) {
                    indexLabelBackgroundResource = subQuestion.getOptionSelects().get(position) && !isNote
                            ? ThemeUtil.getThemeAttrResId(R.attr.option_single_select) : ThemeUtil.getThemeAttrResId(R.attr.option_single_normal);
                } else if (QuestionType.isMultiChoice(subQuestion.getType())) {
                    indexLabelBackgroundResource = subQuestion.getOptionSelects().get(position) && !isNote
                            ? ThemeUtil.getThemeAttrResId(R.attr.option_multi_select_bg) : ThemeUtil.getThemeAttrResId(R.attr.option_multi_normal_bg);
                } else if (subQuestion.getType() == 30) {
                    indexLabelBackgroundResource = subQuestion.getOptionSelects().get(position) && !isNote
                            ? ThemeUtil.getThemeAttrResId(R.attr.option_judge_select_bg)
                            : ThemeUtil.getThemeAttrResId(R.attr.option_judge_normal_bg);
                } else if(subQuestion.getType() == 25){
                    // Type 25 rows hide the index and show the grade bar. The maximum is set only
                    // when it is positive, and the score is cast to int.
                    indexLabelBackgroundResource = 0;
                    holder.indexLayout.setVisibility(View.GONE);
                    holder.gradeBar.setVisibility(View.VISIBLE);
                    if(subUserAnswer.getMaxScore() > 0) holder.gradeBar.setMaxProgress((int)subUserAnswer.getMaxScore());
                    holder.gradeBar.setGradeScore((int)subUserAnswer.getScore());
                }else{
                    indexLabelBackgroundResource = 0;
                }
                if (state == AnswerState.RIGHT) holder.rightAnswerImage.setVisibility(View.VISIBLE);
                else holder.rightAnswerImage.setVisibility(View.GONE);
            }else{
                indexLabelBackgroundResource = 0;
            }
            if (state == AnswerState.RIGHT) holder.rightAnswerImage.setVisibility(View.VISIBLE);
            else holder.rightAnswerImage.setVisibility(View.GONE);
        }
        holder.indexText.setBackgroundResource(indexLabelBackgroundResource);

        if(QuestionType.isChoice(subQuestion.getType())){
            holder.indexText.setText(getOptionLetter(position));
            ComplexBodyRenderer.render(holder.contentText, 0, subQuestion.getOptions().get(position), activity, false);
        }else if(subQuestion.getType() == 30 && position <=1){
            holder.contentText.setText(QuestionType.TRUE_OR_FALSE_OPTIONS.get(position));
        }else if(subQuestion.getType() == 25 && position <=1){
            holder.contentText.setText(QuestionType.OBJECTIVE_OPTIONS.get(position));
        }
        holder.contentText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));

        //笔记练习及试卷解析（非 PAPER_EXPLAIN）中不允许拖动自评分数。
        if(activity instanceof MyNoteExerciseActivity
                || (activity instanceof PaperExerciseActivity && exerciseType.isExplain() && ExerciseType.PAPER_EXPLAIN != exerciseType)){
            holder.gradeBar.setGradeSeekEnable(false);
        }
    }

    /**
     * Maps capital letters to zero-based indexes, for example 'A' to 0 and 'D' to 3. Other
     * characters give out-of-range values, such as 'a' giving 32, which the caller's range check
     * skips.
     */
    private int charToIndex(char selection) {
        return selection - 'A';
    }
}
