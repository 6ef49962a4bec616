/*
 * Serves as the process-wide entry point for the exam module: it owns the current ExamScene,
 * forwards most exam-control calls to an ExamControlInvoker, and launches the paper and score
 * screens itself. setExamScene must run before startExam, continueExam, checkExam, checkWrongExam
 * or enterPaperActivity can act, because each returns false when no scene exists. Each of these
 * first pushes a numeric paper status to the scene's data strategy, then delegates to the invoker
 * or opens PaperActivity. One NotifyCallback receives paper-state events, such as the exit event
 * raised by the scene.
 */
package com.nd.hy.android.exercise.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.strategy.ExamControlInvoker;
import com.nd.hy.android.exercise.exam.strategy.IExamControlInvoker;
import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.hy.android.exercise.exam.view.ExamCardPopupWindow;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

public class ExamManager implements IExamControlInvoker{

    /**
     * The holder class is loaded only on the first getInstance call, so JVM class initialisation
     * creates the single instance lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final ExamManager instance = new ExamManager();
    }

    private NotifyCallback mNotifyCallback;

    private ExamScene mExamScene;

    public ExamScene getExamScene() {
        return mExamScene;
    }

    private ExamManager() {}

    public static ExamManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces any earlier scene, so the previous scene's paper, header and footer are no longer
     * reachable from here.
     */
    public void setExamScene(IExamDataStrategy dataStrategy, IExamViewStrategy viewStrategy) {
        this.mExamScene = new ExamScene(dataStrategy, viewStrategy);
    }

    /**
     * Created with the manager; enterExamInfoActivity re-creates it if it is null.
     */
    private IExamControlInvoker mInvoker = new ExamControlInvoker();

    @Override
    public void setPaperPosition(Context context, int parentPosition) {
        if (mInvoker != null){
            mInvoker.setPaperPosition(context, parentPosition);
        }
    }

    @Override
    public void showExamCard(Context context) {
        if (mInvoker != null){
            mInvoker.showExamCard(context);
        }
    }

    @Override
    public void closeExamCard(Context context) {
        if (mInvoker != null){
            mInvoker.closeExamCard(context);
        }
    }

    @Override
    public void showCommitExamDialog(Context context) {
        if (mInvoker != null){
            mInvoker.showCommitExamDialog(context);
        }
    }

    @Override
    public void commitExamResult(Context context) {
        if (mInvoker != null){
            mInvoker.commitExamResult(context);
        }
    }

    @Override
    public void showExamTimeupDialog(Context context) {
        if (mInvoker != null){
            mInvoker.showExamTimeupDialog(context);
        }
    }

    public ExamCardPopupWindow getExamCardPopupWindow(FragmentActivity context, View parent) {
        // Reads the scene's current paper, so setExamScene must have run; without a scene this
        // throws NullPointerException.
        return new ExamCardPopupWindow(context, mExamScene.getCurrentPaper(), parent);
    }

    @Override
    public void exitExamPaper(Context context) {
        if (mInvoker != null){
            mInvoker.exitExamPaper(context);
        }
    }

    @Override
    public void showPaperSummary(Context context) {
        if (mInvoker != null){
            mInvoker.showPaperSummary(context);
        }
    }

    /**
     * Holds one callback only: a new registration replaces the old one, and with none registered
     * notifyPaperState drops the event.
     */
    public void regiestStateNotify(NotifyCallback notifyCallback){
        this.mNotifyCallback = notifyCallback;
    }

    public void notifyPaperState(NotifyStatus status, Bundle data) {
        if (mNotifyCallback != null){
            mNotifyCallback.onNotify(status, data);
        }
    }


    @Override
    public boolean startExam(Context context, ExamPaper paper) {
        if (mExamScene != null) {
            // Status 0 goes to the data strategy before the invoker starts the exam; continueExam,
            // checkExam and checkWrongExam send 1, 2 and 3 the same way.
            mExamScene.setPaperStatus(0);
            return mInvoker.startExam(context, paper);
        }
        return false;
    }

    @Override
    public boolean continueExam(Context context) {
        if (mExamScene != null) {
            mExamScene.setPaperStatus(1);
        }
        return enterPaperActivity(context, PaperStatus.CONTINUE_PAPER);
    }

    @Override
    public boolean checkExam(Context context) {
        if (mExamScene != null) {
            mExamScene.setPaperStatus(2);
        }
        return enterPaperActivity(context, PaperStatus.CHECK_PAPER);
    }

    public boolean checkWrongExam(Context context) {
        if (mExamScene != null) {
            mExamScene.setPaperStatus(3);
        }
        return enterPaperActivity(context, PaperStatus.CHECK_WRONG_PAPER);
    }

    public boolean enterPaperActivity(Context context, PaperStatus status) {
        return enterPaperActivity(context, status, null);
    }

    public boolean enterPaperActivity(Context context, PaperStatus status, Paper paper) {
        if (mExamScene == null) {
            return false;
        }

        Intent in = new Intent(context, PaperActivity.class);
        Bundle bd = new Bundle();
        // The mode is always stored under BkeyExerciseStatus; BkeyPaper is added only for a
        // non-null paper.
        bd.putSerializable("BkeyExerciseStatus", status);
        if (paper != null) {
            bd.putSerializable("BkeyPaper", paper);
        }
        in.putExtras(bd);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity, such
        // as an application context.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(in);
        return true;
    }

    public void enterScoreActivity(FragmentActivity context, Paper paper) {
        if (paper != null) {
            Intent intent = new Intent(context, ScoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BkeyPaper", paper);
            intent.putExtras(bundle);
            // Request code 1 marks the score screen's result for the calling activity's
            // onActivityResult; a null paper opens nothing.
            context.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void enterExamInfoActivity(FragmentActivity context, Bundle bundle, Class<? extends Activity> clazz) {
        if (mInvoker == null){
            mInvoker = new ExamControlInvoker();
        }
        mInvoker.enterExamInfoActivity(context, bundle, clazz);
    }

    @Override
    public Class<? extends Fragment> getOnlineExamFgClazz() {
        return mInvoker.getOnlineExamFgClazz();
    }
}
