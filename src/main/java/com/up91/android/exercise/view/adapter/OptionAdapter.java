/*
 * Base list adapter for the options of one sub question. Each row inflates a shared option layout,
 * and subclasses fill it through bindItem; they can take the row background from
 * bindOptionBackground. The constructor stores the activity, sub question and user answer, then
 * seeds the sub question's option selection flags from the user's saved checks. setOptionResults
 * later fills a RIGHT, WRONG or NONE state for each option for result display. Every lookup of the
 * user's answer for this sub question uses the sub question's index position in the user answer's
 * list. Grade bar scores are saved and posted on the event bus, and typed answers are edited in a
 * dialog that refreshes the list when it closes.
 */
package com.up91.android.exercise.view.adapter;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.fragment.InputAnswerDialogFragment;
import com.up91.android.exercise.view.widget.SelfGradeSeekbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择题 The type Option adapter.
 */
public abstract class OptionAdapter extends BaseAdapter {
    /**
     * The Activity.
     */
    protected FragmentActivity activity;
    /**
     * The Sub question.
     */
    protected SubQuestion subQuestion;
    /**
     * The User answer.
     */
    protected UserAnswer userAnswer;

    /**
     * Instantiates a new Option adapter.
     *
     * @param activity    the activity
     * @param subQuestion the sub question
     * @param userAnswer  the user answer
     */
    public OptionAdapter(FragmentActivity activity, SubQuestion subQuestion, UserAnswer userAnswer) {
        // The fields are assigned before initOptionSelects runs, because that method reads
        // subQuestion; the index position must already be set on the sub question or get() picks
        // the wrong entry.
        this.activity = activity;
        this.subQuestion = subQuestion;
        this.userAnswer = userAnswer;
        // The entry may be null, in which case initOptionSelects starts from an empty check list
        // and every flag is false.
        UserAnswer.SubUserAnswer subUserAnswer = userAnswer.getSubUserAnswers().get(subQuestion.getIndexPosition());
        initOptionSelects(subUserAnswer);
    }

    /**
     * Sets sub question.
     *
     * @param subQuestion the sub question
     */
    public void setSubQuestion(SubQuestion subQuestion) {
        this.subQuestion = subQuestion;
    }

    /**
     * One row per option, so bindOptionBackground's get(position) on the selection flags needs at
     * least as many flags as options.
     */
    public int getCount() {
        return subQuestion.getOptions().size();
    }

    /**
     * No item object is exposed; subclasses read options from subQuestion directly.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * 得到对应的选项，0=A,1=B,以此类推
     *
     * @param i the option index
     * @return option letter
     */
    protected String getOptionLetter(int i) {
        // Adding the index to the code of 'A' gives the letter; for example, i = 3 gives 'A' + 3 =
        // 'D'.
        int answerASCII = 'A';
        return String.valueOf((char) (answerASCII + i));
    }

    /**
     * 初始化用户的答案选项.
     *
     * @param subUserAnswer the sub user answer
     */
    public void initOptionSelects(UserAnswer.SubUserAnswer subUserAnswer) {
        // An empty list stands in when the user has no saved answer, so contains() below is always
        // safe to call.
        List<Integer> checks = new ArrayList<>();
        if (subUserAnswer != null) {
            checks = subUserAnswer.getChecks();
        }

        // Flags are only built once; if the sub question already carries selections (set earlier
        // or by the user), they are kept as they are.
        if (subQuestion.getOptionSelects() == null) {
            // Non-objective types and objective type 30 keep two flags, choice types get one flag
            // per option, and any other objective type gets none.
            int count = 2;
            if (QuestionType.isObjective(subQuestion.getType())) {
                if (QuestionType.isChoice(subQuestion.getType())) {
                    count = subQuestion.getOptions().size();
                } else if (subQuestion.getType() != 30) {
                    count = 0;
                }
            }

            List<Boolean> selects = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Each flag is true when its index is in the saved checks; for example, checks [1]
                // with four options gives [false, true, false, false].
                selects.add(checks.contains(i));
            }

            subQuestion.setOptionSelects(selects);
        }
    }

    /**
     * 显示选项是否正确的答案
     *
     * @param subQuestion   the sub question
     * @param subUserAnswer the sub user answer
     */
    protected void setOptionResults(SubQuestion subQuestion, UserAnswer.SubUserAnswer subUserAnswer) {
        // Type, answers and count are read from the argument, which may differ from the adapter's
        // own subQuestion.
        int questionType = subQuestion.getType();
        String rightAnswer = subQuestion.getAnswer();
        String userAnswer = subUserAnswer.getAnswer();
        int count = 0;

        // Types 30 and 25 always get two result slots, choice types one per option, and all others
        // none.
        if (questionType == 30 || questionType == 25) {
            count = 2;
        } else if (QuestionType.isChoice(subQuestion.getType())) {
            count = subQuestion.getOptions().size();
        }

        // A fresh list of NONE entries replaces any earlier results, so repeated calls don't pile
        // up states.
        subQuestion.setOptionResult(new ArrayList<AnswerState>());
        for (int i = 0; i < count; i++) {
            subQuestion.getOptionResult().add(AnswerState.NONE);
        }

        // the objective check uses the adapter's own sub question, not the argument
        if (QuestionType.isObjective(this.subQuestion.getType())) {
            if (questionType == 30) {
                // For type 30 the answers are matched by indexOfAnswer, and the right slot is set
                // first so a matching user answer stays RIGHT instead of being overwritten with
                // WRONG.
                if (indexOfAnswer(rightAnswer) >= 0) {
                    subQuestion.getOptionResult().set(indexOfAnswer(rightAnswer), AnswerState.RIGHT);
                }
                int index = indexOfAnswer(userAnswer);
                if (index >= 0 && subQuestion.getOptionResult().get(index) != AnswerState.RIGHT) {
                    subQuestion.getOptionResult().set(index, AnswerState.WRONG);
                }
            } else if (QuestionType.isChoice(subQuestion.getType())) {
                // Each letter maps to a slot by its offset from 'A': right answer "AC" marks slots
                // 0 and 2 RIGHT.
                for (int i = 0; i < rightAnswer.length(); i++) {
                    int index = rightAnswer.charAt(i) - 'A';
                    subQuestion.getOptionResult().set(index, AnswerState.RIGHT);
                }
                // Continuing the example, user answer "AB" leaves slot 0 RIGHT and marks slot 1
                // WRONG, giving [RIGHT, WRONG, RIGHT, NONE] for four options.
                for (int i = 0; i < userAnswer.length(); i++) {
                    int index = userAnswer.charAt(i) - 'A';
                    if (subQuestion.getOptionResult().get(index) != AnswerState.RIGHT) {
                        subQuestion.getOptionResult().set(index, AnswerState.WRONG);
                    }
                }
            }
        }
    }

    /**
     * 判断索引下标
     */
    protected int indexOfAnswer(String answer) {
        // The current answer list is tried first and the old list only when the answer isn't in
        // it; -1 comes back when neither holds the answer, and callers check for a non-negative
        // index before using it.
        int rightIndex = QuestionType.judgeAnswerList.indexOf(answer);
        if (rightIndex < 0) {
            rightIndex = QuestionType.oldJudgeAnswerList.indexOf(answer);
        }
        return rightIndex;
    }

    /**
     * Caches the row views found once per inflated row; listeners on gradeBar and inputAnswerText
     * are attached again on every getView call.
     */
    public static class OptionViewHolder {
        TextView indexText;
        TextView contentText;
        ImageView rightAnswerImage;
        TextView inputAnswerText;
        RelativeLayout indexLayout;
        SelfGradeSeekbar gradeBar;
    }

    /**
     * Bind item
     *
     * @param holder   OptionViewHolder
     * @param position Position
     */
    protected abstract void bindItem(OptionViewHolder holder, int position);

    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;

        // Rows are inflated only when there is no recycled view; a recycled row's holder comes
        // back from its tag.
        if (convertView == null) {
            holder = new OptionViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_sub_question_option, null);
            holder.indexText = (TextView) convertView.findViewById(R.id.tv_option_index);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_option_content);
            holder.rightAnswerImage = (ImageView) convertView.findViewById(R.id.iv_exercise_right_answer);
            holder.inputAnswerText = (TextView) convertView.findViewById(R.id.tv_input_answer);
            holder.indexLayout = (RelativeLayout) convertView.findViewById(R.id.rl_option_index);
            holder.gradeBar = (SelfGradeSeekbar) convertView.findViewById(R.id.self_grade_bar);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        // Binding by the subclass runs before the listeners are attached, so it may change
        // visibility or values without firing them.
        bindItem(holder, position);
        holder.gradeBar.setListener(new SelfGradeSeekbar.GradeChangeListener() {
            @Override
            public void onScoreChanged(int score) {
                // The score goes to this sub question's entry, found by its index position, as a
                // float.
                userAnswer.getSubUserAnswers().get(subQuestion.getIndexPosition()).setScore((float) score * 1);
                List<UserAnswer.SubUserAnswer> subUserAnswers = userAnswer.getSubUserAnswers();
                // The whole question is RIGHT unless some sub answer reports isAnswerWrong, in
                // which case it becomes WRONG at the first one found.
                if (subUserAnswers != null && subUserAnswers.size() > 0) {
                    userAnswer.setAnswerState(AnswerState.RIGHT);
                    for (UserAnswer.SubUserAnswer subUserAnswer : subUserAnswers) {
                        if (subUserAnswer.isAnswerWrong()) {
                            userAnswer.setAnswerState(AnswerState.WRONG);
                            break;
                        }
                    }
                }
                // The answer is marked changed and saved before the event is posted, so listeners
                // that react to the question id get the saved answer.
                userAnswer.setAnswerChange(true);
                userAnswer.save();

                EventBus.post("UPDATE_SUBJECT_ANSWER_DATA",userAnswer.getQuestionId());
            }
        });
        holder.inputAnswerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected position tells the dialog which sub answer is being edited.
                userAnswer.setSelectPosition(subQuestion.getIndexPosition());
                showInputAnswerDialog(userAnswer);
            }
        });
        return convertView;
    }

    /**
     * Bind option background.
     *
     * @param holder   the holder
     * @param position the position
     * @return the background resource of the option, 0 if none
     */
    protected int bindOptionBackground(OptionViewHolder holder, int position) {
        // The grade bar is hidden for every type here; only subclasses can show it again after
        // calling this.
        UserAnswer.SubUserAnswer subUserAnswer = userAnswer.getSubUserAnswers().get(subQuestion.getIndexPosition());
        int userAnswerBg = 0;
        holder.gradeBar.setVisibility(View.GONE);
        // Type 25 shows a text answer instead of the letter index, in the normal text color when
        // an answer exists and a lighter color when it is empty.
        if (subQuestion.getType() == 25) {
            holder.inputAnswerText.setVisibility(View.VISIBLE);
            holder.indexLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(subUserAnswer.getAnswer())) {
                holder.inputAnswerText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
                holder.inputAnswerText.setText(subUserAnswer.getAnswer());
            } else {
                holder.inputAnswerText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
            }
        } else {
            holder.inputAnswerText.setVisibility(View.GONE);
            holder.indexLayout.setVisibility(View.VISIBLE);
            // Types 10, multi-choice and 30 each have their own normal and selected backgrounds;
            // with no flags yet every row gets the normal one.
            if (subQuestion.getType() == 10) {
                if (subQuestion.getOptionSelects() == null) {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_single_normal);
                } else if (subQuestion.getOptionSelects().get(position)) {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_single_select);
                } else {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_single_normal);
                }
            } else if (QuestionType.isMultiChoice(subQuestion.getType())) {
                if (subQuestion.getOptionSelects() == null) {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_multi_normal_bg);
                } else if (subQuestion.getOptionSelects().get(position)) {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_multi_select_bg);
                } else {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_multi_normal_bg);
                }
            } else if (subQuestion.getType() == 30) {
                if (subQuestion.getOptionSelects() == null) {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_judge_normal_bg);
                } else if (subQuestion.getOptionSelects().get(position)) {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_judge_select_bg);
                } else {
                    userAnswerBg = ThemeUtil.getThemeAttrResId(R.attr.option_judge_normal_bg);
                }
            }
        }

        // Zero is returned for type 25 and any type not matched above, so callers must handle a
        // missing background.
        return userAnswerBg;
    }

    private void showInputAnswerDialog(final UserAnswer userAnswer) {
        // Without a user answer or activity there is nothing to show, so the call is ignored.
        if(userAnswer == null || activity == null){
            return;
        }

        // The dialog is created lazily by the creator and shown under a fixed tag.
        DialogUtils.show(activity.getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                InputAnswerDialogFragment fragment = InputAnswerDialogFragment.newInstance(userAnswer, subQuestion.getBody());
                fragment.setAnswerListener(new InputAnswerDialogFragment.AnswerChangeListener() {
                    @Override
                    public void onAnswerChanged() {
                        // After an answer change the rows rebind to show the new text, and the
                        // question id is posted so other screens can react.
                        notifyDataSetChanged();
                        EventBus.post("AFTER_INPUT_QUESTION_ANSWER",userAnswer.getQuestionId());
                    }
                });

                return fragment;
            }
        }, "InputAnswerDialogFragment");
    }
}
