/*
 * Base list adapter that shows all sub questions of one question, each row holding its own option
 * list. The constructor loads the user's saved answer for the question and then calls the abstract
 * initData, which must fill adapters with one option adapter per sub question, in the same order.
 * getView inflates or reuses a row and bindViewHolder fills it. showResult switches between
 * answering mode, where the option list takes clicks, and result mode, which shows right and user
 * answers, explanation, knowledge point and correct rate. Type 25 sub questions are answered by
 * text, and in result mode they can reopen the input dialog, which refreshes the list when the
 * answer changes.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.common.FontUtils;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.fragment.InputAnswerDialogFragment;

import java.util.List;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;

public abstract class SubQuestionAdapter extends BaseAdapter {
    protected FragmentActivity activity;
    protected QuestionParam param;
    protected Question question;
    protected boolean showResult;
    protected List<OptionAdapter> adapters;
    protected AdapterView.OnItemClickListener itemClickListener;

    public SubQuestionAdapter(FragmentActivity activity, QuestionParam param, Question question,
                              AdapterView.OnItemClickListener itemClickListener) {
        this.activity = activity;
        this.question = question;
        this.param = param;
        this.itemClickListener = itemClickListener;
        // The user answer is set before initData runs, so subclasses can read it while building
        // the option adapters.
        this.question.setUserAnswer(ExerciseDao.queryUserAnswer(
                this.question.getQuestionId(),
                this.question.getSerialId())
        );
        initData();
    }

    public int getCount() {
        // One row per sub question; adapters must have at least this many entries.
        return question.getSubQuestions().size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        // Every row has id 0, so stable ids can't tell rows apart.
        return 0;
    }

    protected abstract void initData();

    public View getView(final int position, View convertView, ViewGroup parent) {
        SubQuestionViewHolder holder;

        if (convertView == null) {
            holder = new SubQuestionViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_sub_question, null);

            holder.typeText = (TextView) convertView.findViewById(R.id.tv_question_type);
            holder.bodyText = (TextView) convertView.findViewById(R.id.tv_question_body);
            holder.optionList = (ListView) convertView.findViewById(R.id.lv_question_option);
            holder.explanationPanel = (LinearLayout) convertView.findViewById(R.id.ll_sub_quiz_exp);
            holder.answerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer);
            holder.rightAnswerText = (TextView) convertView.findViewById(R.id.tv_right_answer_content);
            holder.userAnswerText = (TextView) convertView.findViewById(R.id.tv_user_answer_content);
            holder.explanationText = (TextView) convertView.findViewById(R.id.tv_question_explain_content);
            holder.knowledgeTitleText = (TextView) convertView.findViewById(R.id.tv_question_knowledge_title);
            holder.knowledgeContentText = (TextView) convertView.findViewById(R.id.tv_question_knowledge_content);
            holder.lineView = convertView.findViewById(R.id.view_line);
            holder.referenceAnswerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer_for_reference);
            holder.referenceAnswerText = (TextView) convertView.findViewById(R.id.tv_answer_for_reference_content);
            holder.explanationTitleText = (TextView) convertView.findViewById(R.id.tv_question_explain_title);
            holder.explanationLayout = (RelativeLayout) convertView.findViewById(R.id.rl_question_explain);
            holder.rightAnswerTitleText = (TextView) convertView.findViewById(R.id.tv_right_answer_title);
            holder.userAnswerTitleText = (TextView) convertView.findViewById(R.id.tv_user_answer_title);
            holder.myAnswerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_answer);
            holder.myAnswerText = (TextView) convertView.findViewById(R.id.tv_my_answer_content);
            holder.editAnswerText = (TextView) convertView.findViewById(R.id.tv_edit_answer);
            holder.answerDataLayout = (LinearLayout)convertView.findViewById(R.id.ll_question_answer_data);
            holder.answerDataText = (TextView)convertView.findViewById(R.id.tv_correct_rate_and_eazy_error);
            convertView.setTag(holder);
        } else {
            holder = (SubQuestionViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, position);
        return convertView;
    }

    protected void bindViewHolder(SubQuestionViewHolder holder, final int position) {
        // The row position is stored on the sub question, and OptionAdapter uses it to find this
        // sub question's entry in the user answer list.
        final SubQuestion subQuestion = question.getSubQuestions().get(position);
        subQuestion.setIndexPosition(position);

        // Only group questions show each sub question's own type label and body; otherwise both
        // are hidden.
        if (question.isGroup()) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.bodyText.setVisibility(View.VISIBLE);
            holder.typeText.setText(QuestionType.getTypeName(subQuestion.getType()));
            ComplexBodyRenderer.render(holder.bodyText, 0, subQuestion.getBody(), activity, QuestionType.getTypeName(subQuestion.getType()));
        } else {
            holder.typeText.setVisibility(View.GONE);
            holder.bodyText.setVisibility(View.GONE);
        }

        if (showResult) {
            // In result mode option clicks are removed and the list is disabled with a transparent
            // selector, so answers can't be changed from the list.
            holder.optionList.setOnItemClickListener(null);
            holder.optionList.setEnabled(false);
            holder.optionList.setSelector(R.color.transparent);
            holder.explanationPanel.setVisibility(View.VISIBLE);
            // Answer statistics start hidden and only bindCorrectRate can show them again.
            holder.answerDataLayout.setVisibility(View.GONE);

            String userAnswer = question.getUserAnswer().getSubUserAnswers().get(position).getAnswer();
            // Right and user answers are compared as whole strings; a null or empty user answer
            // never counts as right.
            boolean isRight = question.getSubQuestions().get(position).getAnswer().equals(userAnswer);

            final int bgResource = isRight ? ThemeUtil.getThemeAttrResId(R.attr.answer_right_bg) : ThemeUtil.getThemeAttrResId(R.attr.answer_wrong_bg);
            int fontColor = isRight ? ThemeUtil.getThemeAttrColor(R.attr.option_right) : ThemeUtil.getThemeAttrColor(R.attr.option_wrong);
            holder.answerLayout.setBackgroundResource(bgResource);


            // Type 25 hides the right/wrong answer box and shows the user's own text with an edit
            // link, plus the reference answer and explanation only when their text isn't empty.
            if (subQuestion.getType() == 25) {
                holder.editAnswerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.getUserAnswer().setSelectPosition(position);
                        showInputAnswerDialog(question.getUserAnswer(), position);
                    }
                });

                holder.myAnswerLayout.setVisibility(View.VISIBLE);

                // Editing is hidden in the note exercise screen and in paper exercises whose type
                // is an explain type other than PAPER_EXPLAIN; everywhere else it stays visible.
                if (activity instanceof MyNoteExerciseActivity ||
                        (activity instanceof PaperExerciseActivity && param.getExerciseType().isExplain() && ExerciseType.PAPER_EXPLAIN != param.getExerciseType())) {
                    holder.editAnswerText.setVisibility(View.GONE);
                } else {
                    holder.editAnswerText.setVisibility(View.VISIBLE);
                }

                holder.answerLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(subQuestion.getAnswer())) {
                    holder.referenceAnswerLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.referenceAnswerLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(subQuestion.getExplanation())) {
                    holder.explanationLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.explanationLayout.setVisibility(View.GONE);
                }

                holder.explanationTitleText.setText(activity.getResources().getString(R.string.question_explain));
            } else {
                holder.explanationTitleText.setText(activity.getResources().getString(R.string.question_explanation_title));
                holder.referenceAnswerLayout.setVisibility(View.GONE);
                holder.answerLayout.setVisibility(View.VISIBLE);
                holder.explanationLayout.setVisibility(View.VISIBLE);
                holder.myAnswerLayout.setVisibility(View.GONE);
            }
            holder.rightAnswerText.setTypeface(FontUtils.loadTypeface(activity));
            holder.rightAnswerText.setText(question.getSubQuestions().get(position).getAnswer());
            holder.userAnswerText.setTypeface(FontUtils.loadTypeface(activity));

            // An empty user answer shows the placeholder at 20 in the loading color; otherwise the
            // answer is shown at 34 in the right or wrong color chosen above.
            if (TextUtils.isEmpty(userAnswer)) {
                holder.userAnswerText.setTextSize(20f);
                holder.userAnswerText.setText(R.string.question_user_answer_none);
                holder.userAnswerText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_loading_content));
                holder.myAnswerText.setText(R.string.question_user_answer_none);
            } else {
                holder.userAnswerText.setTextSize(34f);
                holder.userAnswerText.setText(userAnswer);
                holder.userAnswerText.setTextColor(fontColor);
                holder.myAnswerText.setText(userAnswer);
            }

            if (subQuestion.getType() == 25) {
                ComplexBodyRenderer.render(holder.referenceAnswerText, 0, subQuestion.getAnswer(), activity, true);
                ComplexBodyRenderer.render(holder.explanationText, 0, subQuestion.getExplanation(), activity, true);
            } else {
                // Non-text types show a placeholder when there is no explanation, while type 25
                // renders its reference answer and explanation directly.
                if (TextUtils.isEmpty(subQuestion.getExplanation())) {
                    holder.explanationText.setText(R.string.question_explanation_none);
                } else {
                    ComplexBodyRenderer.render(holder.explanationText, 0, subQuestion.getExplanation(), activity, true);
                }
            }

            // Without a catalog name the title keeps its space (INVISIBLE) while the content is
            // removed (GONE).
            if (TextUtils.isEmpty(question.getCatalogName())) {
                holder.knowledgeTitleText.setVisibility(View.INVISIBLE);
                holder.knowledgeContentText.setVisibility(View.GONE);
            } else {
                holder.knowledgeTitleText.setVisibility(View.VISIBLE);
                holder.knowledgeContentText.setVisibility(View.VISIBLE);
                ComplexBodyRenderer.render(holder.knowledgeContentText, 0, question.getCatalogName(), activity, true);
            }

            // Called last in result mode, after answerDataLayout was hidden above, so stale
            // statistics from a recycled row don't stay visible.
            bindCorrectRate(subQuestion, holder);

        } else {
            // Answering mode hides every result part and reattaches the shared click listener,
            // undoing the result mode setup on a recycled row.
            holder.myAnswerLayout.setVisibility(View.GONE);
            holder.explanationPanel.setVisibility(View.GONE);
            holder.optionList.setOnItemClickListener(itemClickListener);
            holder.optionList.setEnabled(true);
        }
        // The last row gets a transparent divider; for example, with 3 sub questions only position
        // 2 passes 3 == 2 + 1.
        if (getCount() == (position + 1)) {
            holder.lineView.setBackgroundColor(0);
        } else {
            holder.lineView.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.common_line_black12_white8));
        }


        // Each row uses the option adapter built for its position by initData, and the sub
        // question is kept on the list view's tag so it can be read back from the ListView.
        holder.optionList.setAdapter(adapters.get(position));
        holder.optionList.setTag(subQuestion);


        // Font sizes come from the current font theme and are set again on every bind, so recycled
        // rows follow a changed setting.
        holder.typeText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_10));
        holder.bodyText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.explanationText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.knowledgeTitleText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.knowledgeContentText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.referenceAnswerText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.explanationTitleText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.rightAnswerTitleText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_12));
        holder.userAnswerTitleText.setTextSize(FontThemeHelper.getFontSize(activity, R.styleable.FontSize_font_size_12));
    }

    /**
     * Holds the row views found once at inflate time; the same holder is reused when the row is
     * recycled.
     */
    static class SubQuestionViewHolder {
        TextView typeText;// 题型
        TextView bodyText;// 题干
        ListView optionList;// 选项列表
        LinearLayout explanationPanel;// 解答部分
        RelativeLayout answerLayout;// 解答
        TextView rightAnswerText;// 正确答案
        TextView userAnswerText;// 用户答案
        TextView explanationText;// 试题解析
        TextView knowledgeTitleText;// 试题考点
        TextView knowledgeContentText;// 试题考点内容
        View lineView;
        RelativeLayout referenceAnswerLayout;// 参考答案
        TextView referenceAnswerText;// 参考答案
        TextView explanationTitleText;// 试题解析标题
        RelativeLayout explanationLayout;// 试题解析
        TextView rightAnswerTitleText;// 正确答案标题
        TextView userAnswerTitleText;// 我的答案标题
        RelativeLayout myAnswerLayout;// 我的答案
        TextView myAnswerText;// 我的答案
        TextView editAnswerText;// 点击修改
        LinearLayout answerDataLayout; // 显示正确率和易错答案
        TextView answerDataText; // 正确率和易错答案内容
    }

    protected void bindCorrectRate(SubQuestion subQuestion, SubQuestionViewHolder holder) {
        String correctRate = subQuestion.getCorrectRate();
        String easyWrongAnswer = subQuestion.getEasyWrongAnswer();
        // Statistics are shown only when both values are present and the rate isn't "-1";
        // otherwise the layout keeps the visibility it already had.
        if (!TextUtils.isEmpty(correctRate) && !correctRate.equals("-1") && !TextUtils.isEmpty(easyWrongAnswer)) {
            String correctRateAndAnswer = AppContext.getFormattedString(R.string.question_answer_data, correctRate, easyWrongAnswer);
            // Each span starts one character before its value; for example, if the rate "80" sits
            // at index 10, the first span covers indices 9 to 11, ending at 9 + 2 + 1 = 12
            // exclusive.
            int correctRateIndex = correctRateAndAnswer.indexOf(correctRate) - 1;
            int easyWrongAnswerIndex = correctRateAndAnswer.indexOf(easyWrongAnswer) - 1;
            SpannableStringBuilder builder = new SpannableStringBuilder(correctRateAndAnswer);
            ForegroundColorSpan correctRangeSpan = new ForegroundColorSpan(ThemeUtil.getThemeAttrColor(R.attr.question_correct_rate));
            builder.setSpan(correctRangeSpan, correctRateIndex, correctRateIndex + correctRate.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan easyWrongSpan = new ForegroundColorSpan(ThemeUtil.getThemeAttrColor(R.attr.area_color5));
            // The second span runs from one character before the easy-wrong answer up to, but not
            // including, the final character of the text.
            builder.setSpan(easyWrongSpan, easyWrongAnswerIndex, correctRateAndAnswer.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.answerDataLayout.setVisibility(View.VISIBLE);
            holder.answerDataText.setText(builder);
        }
    }

    /**
     * Same flow as the dialog in OptionAdapter, but the sub question body is taken from the given
     * position instead of a single stored sub question.
     */
    private void showInputAnswerDialog(final UserAnswer userAnswer, final int position) {
        if(userAnswer == null || activity == null){
            return;
        }

        DialogUtils.show(activity.getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                InputAnswerDialogFragment fragment = InputAnswerDialogFragment.newInstance(userAnswer, question.getSubQuestions().get(position).getBody());
                fragment.setAnswerListener(new InputAnswerDialogFragment.AnswerChangeListener() {
                    @Override
                    public void onAnswerChanged() {
                        // All rows are rebound so the new answer appears, then the question id is
                        // posted for other listeners.
                        notifyDataSetChanged();
                        EventBus.post("AFTER_INPUT_QUESTION_ANSWER",userAnswer.getQuestionId());
                    }
                });

                return fragment;
            }
        }, "InputAnswerDialogFragment");
    }
}
