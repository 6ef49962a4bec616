/*
 * Default exam control. Starting, continuing or checking an exam opens the answer page through
 * ExamManager with the matching PaperStatus. Every in-page action is sent as a local broadcast,
 * which the exam page must register for in order to receive. Local broadcasts stay in this process
 * and reach only receivers registered with the same LocalBroadcastManager.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.view.ExamDetailFragment;
import com.nd.up91.module.exercise.action.ExerciseBroadcast;
import com.nd.up91.module.exercise.data.PaperStatus;

/**
 * 默认的考试控制：用本进程广播（ExerciseBroadcast.EXAM_*）通知考试页，开始、继续、查看时打开作答页。
 */
public class ExamControlInvoker implements IExamControlInvoker {

    @Override
    public boolean startExam(Context context, ExamPaper paper) {
        // Only starting passes a paper; continue and check call the overload that takes no paper.
        return ExamManager.getInstance().enterPaperActivity(context, PaperStatus.NEW_PAPER, paper);
    }

    @Override
    public boolean continueExam(Context context) {
        return ExamManager.getInstance().enterPaperActivity(context, PaperStatus.CONTINUE_PAPER);
    }

    @Override
    public boolean checkExam(Context context) {
        return ExamManager.getInstance().enterPaperActivity(context, PaperStatus.CHECK_PAPER);
    }

    @Override
    public void setPaperPosition(Context context, int position) {
        Intent intent = new Intent(ExerciseBroadcast.EXAM_SET_PAPER_POSITION);
        // The receiver must read the position under this same extra key, BkeyPaperPosition.
        intent.putExtra("BkeyPaperPosition", position);
        send(context, intent);
    }

    @Override
    public void showExamCard(Context context) {
        // These broadcasts carry no extras; the action alone tells the page what to do.
        send(context, new Intent(ExerciseBroadcast.EXAM_SHOW_CARD));
    }

    @Override
    public void closeExamCard(Context context) {
        send(context, new Intent(ExerciseBroadcast.EXAM_CLOSE_CARD));
    }

    @Override
    public void showCommitExamDialog(Context context) {
        send(context, new Intent(ExerciseBroadcast.EXAM_SHOW_COMMIT_DIALOG));
    }

    @Override
    public void commitExamResult(Context context) {
        send(context, new Intent(ExerciseBroadcast.EXAM_COMMIT_PAPER));
    }

    @Override
    public void showExamTimeupDialog(Context context) {
        send(context, new Intent(ExerciseBroadcast.EXAM_SHOW_TIMEUP_DIALOG));
    }

    @Override
    public void exitExamPaper(Context context) {
        send(context, new Intent(ExerciseBroadcast.EXAM_EXIT));
    }

    @Override
    public void showPaperSummary(Context context) {
        send(context, new Intent(ExerciseBroadcast.EXAM_SHOW_SUMMARY));
    }

    @Override
    public void enterExamInfoActivity(FragmentActivity context, Bundle argument, Class<? extends Activity> clazz) {
        // Any activity class can be started here, and the argument's extras are copied onto the
        // intent when the argument is present.
        Intent intent = new Intent(context, clazz);
        if (argument != null) {
            intent.putExtras(argument);
        }
        context.startActivity(intent);
    }

    @Override
    public Class<? extends Fragment> getOnlineExamFgClazz() {
        // ExamDetailFragment is the fragment class supplied for the online exam page.
        return ExamDetailFragment.class;
    }

    /**
     * Nothing sent this way reaches receivers in other processes or other apps.
     */
    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
