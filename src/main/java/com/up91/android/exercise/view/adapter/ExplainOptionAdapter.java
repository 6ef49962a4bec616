/*
 * Binds one option row of a sub-question and adds an explanation mode to OptionAdapter. Outside
 * explanation mode the base class picks the index background. In explanation mode the option
 * results are computed on demand, the index background shows whether the option was selected,
 * correct options show a marker, and type 25 rows show a grade bar in place of the index. The
 * option text is then filled by question type, and the themed font size is applied on every bind.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;

public class ExplainOptionAdapter extends OptionAdapter {

    public ExplainOptionAdapter(FragmentActivity activity, SubQuestion subQuestion, UserAnswer userAnswer){
        super(activity, subQuestion, userAnswer);
    }

    @Override
    protected void bindItem(final OptionViewHolder holder, final int position) {
        // The sub-answer is looked up by the sub-question's index position. That position must
        // match the sub-question's slot in the user answer's sub-answer list.
        UserAnswer.SubUserAnswer subUserAnswer = userAnswer.getSubUserAnswers().get(subQuestion.getIndexPosition());
        int indexLabelBackgroundResource;
        if(!userAnswer.isShowExplanation()){
            indexLabelBackgroundResource = bindOptionBackground(holder, position);
        }else{
            // Results are computed lazily and cached on the sub-question. A null or an empty list
            // both trigger the computation, and it must run before the get(position) below.
            if(subQuestion.getOptionResult() == null || subQuestion.getOptionResult().size() <= 0){
                setOptionResults(subQuestion, subUserAnswer);
            }
            holder.inputAnswerText.setVisibility(View.GONE);
            holder.gradeBar.setVisibility(View.GONE);
            AnswerState state = subQuestion.getOptionResult().get(position);

            // The selection flag chooses between the theme's selected and normal index
            // backgrounds. Type 10, the multi-choice types and type 30 each have their own
            // attribute pair.
            if(subQuestion.getType() == 10){
                indexLabelBackgroundResource = subQuestion.getOptionSelects().get(position)
                        ? ThemeUtil.getThemeAttrResId(R.attr.option_single_select) : ThemeUtil.getThemeAttrResId(R.attr.option_single_normal);
            }else if(QuestionType.isMultiChoice(subQuestion.getType())){
                indexLabelBackgroundResource = subQuestion.getOptionSelects().get(position)
                        ? ThemeUtil.getThemeAttrResId(R.attr.option_multi_select_bg) : ThemeUtil.getThemeAttrResId(R.attr.option_multi_normal_bg);
            }else if(subQuestion.getType() == 30){
                indexLabelBackgroundResource = subQuestion.getOptionSelects().get(position)
                        ? ThemeUtil.getThemeAttrResId(R.attr.option_judge_select_bg)
                        : ThemeUtil.getThemeAttrResId(R.attr.option_judge_normal_bg);
            }else if(subQuestion.getType() == 25){
                // Type 25 rows replace the index label with the grade bar, which shows the
                // sub-answer score cast to int. A background of 0 clears any background left on a
                // recycled row.
                indexLabelBackgroundResource = 0;
                holder.indexLayout.setVisibility(View.GONE);
                holder.gradeBar.setVisibility(View.VISIBLE);
                holder.gradeBar.setGradeScore((int)subUserAnswer.getScore());
            }else{
                indexLabelBackgroundResource = 0;
            }
            if (state == AnswerState.RIGHT) holder.rightAnswerImage.setVisibility(View.VISIBLE);
            else holder.rightAnswerImage.setVisibility(View.GONE);
        }
        holder.indexText.setBackgroundResource(indexLabelBackgroundResource);

        // Type 30 is excluded here, so its rows get no letter. Types 30 and 25 take fixed label
        // texts for positions 0 and 1 only, and later positions get no text set here.
        if(QuestionType.isChoice(subQuestion.getType()) && subQuestion.getType() != 30){
            holder.indexText.setText(getOptionLetter(position));
            ComplexBodyRenderer.render(holder.contentText, 0, subQuestion.getOptions().get(position), activity, false);
        }else if(subQuestion.getType() == 30 && position <= 1){
            holder.contentText.setText(QuestionType.TRUE_OR_FALSE_OPTIONS.get(position));
        }else if(subQuestion.getType() == 25 && position <= 1){
            holder.contentText.setText(QuestionType.OBJECTIVE_OPTIONS.get(position));
        }
        // The font size is read from the font theme on every bind rather than cached.
        holder.contentText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));
    }
}
