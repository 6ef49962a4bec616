/*
 * Shows the result of a brush session for one knowledge point and offers three ways on. The data
 * arrives as a BrushQuestionData in the arguments; the listener and the answer timer are set by
 * the caller through setters and are not kept in the arguments. The timer is paused when the views
 * are built and resumed whenever the dialog is dismissed, by a button or otherwise.
 */
package com.up91.android.exercise.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.brush.BrushQuestionData;
import com.up91.android.exercise.util.ExerciseTimer;

import java.util.List;

/**
 * 刷题结果：知识点的做题进度、正确率、本次答对数与错题数、用时；可继续刷题、重做错题或退出（提交作答后关闭练习）。
 */
public class BrushResultFragmentDialog extends AssistDialogFragment implements View.OnClickListener {

    /**
     * 结果框的操作
     */
    public interface ResultDialogListener {
        /**
         * 继续刷题（回到上次看到的题）
         */
        void initMenuViews();

        /**
         * 重做错题
         */
        void cleanErrorQuestions(List<Integer> questionIds);
    }

    private BrushQuestionData brushQuestionData;
    private ResultDialogListener listener;
    private ExerciseTimer answerTimer;

    public static BrushResultFragmentDialog newInstance(BrushQuestionData brushQuestionData) {
        BrushResultFragmentDialog fragment = new BrushResultFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("BRUSH_QUESTION_DATA", brushQuestionData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held only in a field, so when it is null any button other than quit just closes the dialog.
     */
    public void setListener(ResultDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 结果框显示期间暂停答题计时
     */
    public void setAnswerTimer(ExerciseTimer answerTimer) {
        this.answerTimer = answerTimer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommitExerciseDlg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_brush_result;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        brushQuestionData = (BrushQuestionData) getArguments().getSerializable("BRUSH_QUESTION_DATA");
        // The timer may be unset, in which case nothing is paused or resumed.
        if (answerTimer != null) {
            answerTimer.pause();
        }
        ((TextView) getView().findViewById(R.id.tv_title)).setText(brushQuestionData.getCatalogTitle());
        // 本知识点已做、答对的题：进入前的数目加上这次新增的
        BrushQuestionData done = new BrushQuestionData();
        done.setTotalCount(brushQuestionData.getTotalCount());
        // For example, 10 questions answered before this session plus 3 new ones gives 13; the
        // right count adds up the same way.
        done.setHasAnswerQuestionCount(brushQuestionData.getHasAnswerQuestionCount() + brushQuestionData.getAddHasAnswerQuestion());
        // Progress and correct rate are computed by BrushQuestionData from these combined counts,
        // not from this session alone.
        done.setHasAnswerQuestionRightCount(brushQuestionData.getHasAnswerQuestionRightCount() + brushQuestionData.getAddHasAnswerQuestionRight());
        ((TextView) getView().findViewById(R.id.tv_progress)).setText(
                getString(R.string.brush_answer_progress, done.getHasAnswerQuestionProgress()));
        ((TextView) getView().findViewById(R.id.tv_correct_rate)).setText(
                getString(R.string.brush_correct_rate, done.getHasAnswerQuestionRightProgress()));
        ((TextView) getView().findViewById(R.id.tv_right_count)).setText(
                getString(R.string.brush_right_count, brushQuestionData.getCorrectSubjectCount()));
        // A missing error list counts as zero errors, which also hides the redo button below; the
        // cost time shown next is in milliseconds and formatted in whole seconds, so 125400 ms
        // becomes 125.
        int errorCount = brushQuestionData.getmErrorQuestionIds() == null ? 0 : brushQuestionData.getmErrorQuestionIds().size();
        ((TextView) getView().findViewById(R.id.tv_error_count)).setText(getString(R.string.brush_error_count, errorCount));
        ((TextView) getView().findViewById(R.id.tv_cost_time)).setText(
                AppUtils.formatDuration(brushQuestionData.getCostTime() / 1000));

        getView().findViewById(R.id.tv_continue).setOnClickListener(this);
        getView().findViewById(R.id.tv_quit).setOnClickListener(this);
        View redoButton = getView().findViewById(R.id.tv_redo_error);
        redoButton.setOnClickListener(this);
        redoButton.setVisibility(errorCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before any action, so onDismiss resumes the timer for every choice.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_quit) {
            // Quitting goes through the event bus and never needs the listener.
            EventBus.post("SAVE_BRUSH_QUESTION_ANSWER");
            return;
        }
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_redo_error) {
            listener.cleanErrorQuestions(brushQuestionData.getmErrorQuestionIds());
        } else {
            // Any other button, that is continue, goes back to the menu views.
            listener.initMenuViews();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (answerTimer != null) {
            answerTimer.resume();
        }
    }
}
