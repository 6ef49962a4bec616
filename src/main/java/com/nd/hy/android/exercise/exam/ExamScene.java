/*
 * Holds the state of one exam session, meaning the current paper and the header and footer bars
 * built for it, and sends work through two pluggable strategies. The data strategy loads the
 * paper, question bodies and saved answers, submits results and records the paper status; without
 * one, getRemotePaper and getRemoteQuestion report exercise_init_invalid and the other data calls
 * do nothing. The view strategy may supply custom views, dialogs and adapters: a dialog method
 * returning true means it handled the case, otherwise a default is shown, and a null custom view
 * or adapter falls back to a built-in one. Most methods read the current paper, so setCurrentPaper
 * should run first.
 */
package com.nd.hy.android.exercise.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.hy.android.exercise.exam.view.DefaultExamExitConfirmDialog;
import com.nd.hy.android.exercise.exam.view.DefaultExamSummaryDialog;
import com.nd.hy.android.exercise.exam.view.DefaultExamTimeupTipsDialog;
import com.nd.hy.android.exercise.exam.view.ExamHeaderBar;
import com.nd.hy.android.exercise.exam.view.PaperListAdapter;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultExerciseCardDialog;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.DefaultSubmitConfirmDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;
import com.nd.up91.module.exercise.view.widget.ExerciseFooterBar;

import java.io.Serializable;
import java.util.List;

public class ExamScene implements Serializable {
    private ExamPaper mCurrentPaper;
    /**
     * Built by initHeaderBar; null before that, or when no view strategy or container was given.
     */
    private ExamHeaderBar mHeaderBar;

    public IExamViewStrategy getmViewStrategy() {
        return mViewStrategy;
    }

    public void setmViewStrategy(IExamViewStrategy mViewStrategy) {
        this.mViewStrategy = mViewStrategy;
    }

    private IExamViewStrategy mViewStrategy;

    public IExamDataStrategy getmDataStrategy() {
        return mDataStrategy;
    }

    public void setmDataStrategy(IExamDataStrategy mDataStrategy) {
        this.mDataStrategy = mDataStrategy;
    }

    private IExamDataStrategy mDataStrategy;

    /**
     * Set only when initFooterBar gets front elastic views; otherwise it stays null and the footer
     * container is hidden.
     */
    private ExerciseFooterBar mFooterBar;

    public ExamScene(IExamDataStrategy dataStrategy, IExamViewStrategy viewStrategy) {
        mDataStrategy = dataStrategy;
        mViewStrategy = viewStrategy;
    }

    public ExamHeaderBar getHeaderBar() {
        return mHeaderBar;
    }

    public ExerciseFooterBar getFooterBar() {
        return mFooterBar;
    }

    public void getRemotePaper(Context context, ExerciseCallback<ExamPaper> callback) {
        if (mDataStrategy == null) {
            callback.onFail(context.getString(R.string.exercise_init_invalid));
        } else {
            mDataStrategy.getPaper(callback);
        }
    }

    public void doSomethingAfterPagerDataLoaded(FragmentActivity context, Paper paper) {
        try {
            if (mViewStrategy != null) {
                // Any exception from the strategy is caught and printed, so it does not reach the
                // caller that loaded the paper.
                mViewStrategy.afterPagerDataLoaded(context, paper);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 因为考试时,获取试卷时,题只是所有题id列表
     * 需要使用此方法根据题id列表获取所有题josn内容
     */
    public void getRemoteQuestions() {
        if (mDataStrategy == null || mCurrentPaper == null) {
            return;
        }
        // Questions arrive asynchronously and are appended to the paper in the order the strategy
        // returns them; a failure is ignored, leaving the paper with the questions it already had.
        mDataStrategy.getQuestionByQids(mCurrentPaper.getQuestionIds(), new ExerciseCallback<List<Question>>() {

            @Override
            public void onSuccess(List<Question> data) {
                for (Question q : data) {
                    mCurrentPaper.addQuestionToList(q);
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    public void getExamAnswerFromDb() {
        if (mDataStrategy == null || mCurrentPaper == null) {
            return;
        }
        // Runs synchronously: the answers saved for this paper's id go straight to setUserAnswers.
        List<UserAnswer> answers = mDataStrategy.getExamAnswerFromDb(mCurrentPaper.getId());
        mCurrentPaper.setUserAnswers(answers);
    }

    public void getRemoteQuestion(Context context, int qid, ExerciseCallback<Question> callback) {
        if (mDataStrategy == null) {
            callback.onFail(context.getString(R.string.exercise_init_invalid));
        } else {
            mDataStrategy.getQuestionByQid(qid, callback);
        }
    }

    public void submitPaperResult(ExerciseCallback<Boolean> callback) {
        if (mDataStrategy != null) {
            // With no data strategy the callback is never called, so a caller waiting on it gets
            // no answer.
            mDataStrategy.submitPaperResult(mCurrentPaper, callback);
        }
    }

    public void setCurrentPaper(ExamPaper currentPaper) {
        this.mCurrentPaper = currentPaper;
    }

    public ExamPaper getCurrentPaper() {
        return mCurrentPaper;
    }

    public void initFragmentActivity(FragmentActivity context) {

        if (mViewStrategy != null) {
            mViewStrategy.initFragmentActivity(context);
        }
    }

    public int getPaperBackground() {
        return mViewStrategy == null ? 0 : mViewStrategy.getPaperBackground();
    }

    public void initHeaderBar(final FragmentActivity context, ViewGroup headerBarContainer) {
        if (mViewStrategy == null || headerBarContainer == null) {
            return;
        }

        mHeaderBar = new ExamHeaderBar(context);
        int barBackground = mViewStrategy.getHeaderBackground();
        // A header background of 0 leaves the bar's own background in place.
        if (barBackground != 0) {
            mHeaderBar.setBarBackground(barBackground);
        }
        mHeaderBar.setRightViewAutoOrder(mViewStrategy.getHeaderElasticViewAutoOrder());

        // The strategy receives the current paper, which is still null if setCurrentPaper has not
        // run.
        mHeaderBar.setRightViewElasticViews(mViewStrategy.getHeaderElasticViews(context, mCurrentPaper));
        mHeaderBar.setBarTitleView(mViewStrategy.getHeaderTitleView(context, mCurrentPaper));
        mHeaderBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button takes the same path as exitExamPaper, so it may close the screen
                // at once or ask for confirmation.
                exitExamPaper(context);
            }
        });
        headerBarContainer.addView(mHeaderBar);
    }

    public void initFooterBar(FragmentActivity context, ViewGroup footerBarContainer) {
        if (mViewStrategy == null || footerBarContainer == null) {
            return;
        }
        List<ElasticView> frontElasticViews = mViewStrategy.getFooterFrontElasticViews(mCurrentPaper);
        // A null list, not an empty one, hides the footer and skips building the bar.
        if (frontElasticViews == null) {
            footerBarContainer.setVisibility(View.GONE);
            return;
        }
        mFooterBar = new ExerciseFooterBar(context);
        mFooterBar.setFrontContentElasticViews(frontElasticViews);
        mFooterBar.setBackContentElasticViews(mViewStrategy.getFooterBackElasticViews(mCurrentPaper));

        // Needs a current paper: its state decides whether the footer opens in check mode, and a
        // null paper throws here.
        if (mCurrentPaper.getState().isPaperCheck()) {
            mFooterBar.switchToCheckMode();
        }

        footerBarContainer.addView(mFooterBar);
        footerBarContainer.setVisibility(View.VISIBLE);
    }


    public void exitExamPaper(FragmentActivity context) {
        // Exits at once, without confirmation, when there is no view strategy, no paper, or the
        // paper is being checked; listeners get PAPER_EXITED with the paper (possibly null) under
        // BkeyPaper before the activity finishes.
        if (mViewStrategy == null || mCurrentPaper == null || mCurrentPaper.getState().isPaperCheck()) {
            Bundle bd = new Bundle();
            bd.putSerializable("BkeyPaper", mCurrentPaper);
            ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_EXITED, bd);
            context.finish();
            return;
        }

        // A true result means the strategy showed its own confirmation, so the default dialog is
        // skipped.
        if (mViewStrategy.showExitConfirmDialog(context, mCurrentPaper)) {
            return;
        }

        DefaultExamExitConfirmDialog.showExitConfirm(context, mCurrentPaper);
    }

    public void showSubmitDialog(FragmentActivity context) {
        // Unlike exiting, a missing view strategy shows nothing here; otherwise a false result
        // falls back to the default submit dialog.
        if (mViewStrategy == null || mViewStrategy.showCommitConfirmDialog(context, mCurrentPaper)) {
            return;
        }
        DefaultSubmitConfirmDialog.tryShowSubmitDialog(context, mCurrentPaper);
    }

    public void showScoreDialog(FragmentActivity context) {
        if (mViewStrategy == null || mViewStrategy.showScoreDialog(context, mCurrentPaper)) {
            return;
        }
        // The fallback is the score screen, not a dialog, and it opens only for a non-null paper.
        ExamManager.getInstance().enterScoreActivity(context, mCurrentPaper);
    }

    public void showExamTimeupDialog(FragmentActivity context) {
        // As above, true from the strategy means it handled the time-up case itself.
        if (mViewStrategy == null || mViewStrategy.showDefaultExamTimeupDialog(context, mCurrentPaper)) {
            return;
        }
        DefaultExamTimeupTipsDialog.showTimeup(context, mCurrentPaper);
    }

    public void showSummaryDialog(FragmentActivity context) {
        if (mViewStrategy == null || mViewStrategy.showDefaultSummaryDialog(context, mCurrentPaper)) {
            return;
        }
        DefaultExamSummaryDialog.showSummary(context, mCurrentPaper);
    }

    public DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer answer,
                                                DefaultSubjectInputDialog.SubjectInputListener listener) {

        DialogFragment dialog = null;
        if (mViewStrategy != null) {
            dialog = mViewStrategy.getSubjectInputDialog(context, question, answer, listener);
        }

        // A null from the strategy, or no strategy at all, falls back to the built-in input
        // dialog.
        if (dialog != null) {
            return dialog;
        } else {
            //系统默认输入界面
            return DefaultSubjectInputDialog.newInstance(context, question, answer, listener);
        }
    }

    public DialogFragment getExerciseCardDialog(Context context, ExamPaper paper) {
        DialogFragment dialog = null;
        if (mViewStrategy != null) {
            dialog = mViewStrategy.getExerciseCardDialog(context, paper);
        }

        if (dialog != null) {
            return dialog;
        } else {
            // 系统默认答题卡界面
            return DefaultExerciseCardDialog.newInstance(context, paper);
        }
    }

    public BaseAdapter getPaperListviewAdapter(FragmentActivity context, NotifyCallback notifyCallback, Question question, int count, int currentIndex) {
        BaseAdapter adapter = null;
        if (mViewStrategy != null) {
            adapter = mViewStrategy.getPaperListviewAdapter(context, notifyCallback, question, count, currentIndex);
        }
        // The strategy's adapter is used when non-null; otherwise a PaperListAdapter is built from
        // the same arguments.
        return adapter == null ? new PaperListAdapter(context, notifyCallback, question, count, currentIndex) : adapter;
    }

    public void setPaperStatus(int status) {
        if (mDataStrategy != null) {
            // ExamManager supplies the number: 0 on start, 1 on continue, 2 on check, 3 on
            // checking wrong answers.
            mDataStrategy.setPaperStatus(status);
        }
    }

    public View getCardFooterView(FragmentActivity context, Paper paper) {
        // Returns null when there is no view strategy, so callers must handle a missing footer
        // view.
        return mViewStrategy != null ? mViewStrategy.getCardFooterView(context, paper) : null;
    }
}
