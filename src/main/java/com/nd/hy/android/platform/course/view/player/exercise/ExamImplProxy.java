/*
 * Gives the exam module one singleton that both supplies exam data and UI and controls an exam in
 * progress. init stores a policy and a weak context and registers the singleton with ExamManager
 * as exam scene and state listener. From then on, data, dialog and view requests go to the policy,
 * while control calls such as startExam or commitExamResult go straight to ExamManager. The policy
 * is shared, swappable state: setExamPolicy redirects later calls without registering again. Some
 * forwarding methods check for a missing policy and then return null, false or nothing; the rest
 * need a policy to be set before they are called.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.strategy.IExamControlInvoker;
import com.nd.hy.android.exercise.exam.view.ExamCardPopupWindow;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 代理类:将调用转发给考试策略或ExamManager
 */

public class ExamImplProxy extends ExamAbstractImpl implements IExamControlInvoker{

    /**
     * Returns the one instance, which is created on first use through the holder class.
     */
    public static ExamImplProxy getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder only when getInstance first touches it, and class
     * initialisation is thread-safe, so no locking is needed.
     */
    private static class SingletonHolder {
        private static final ExamImplProxy INSTANCE = new ExamImplProxy();
    }

    private ExamImplProxy(){
    }

    /**
     * Held weakly, so the long-lived singleton does not keep a context from being collected.
     */
    private WeakReference<Context> mContextWeakRef;
    /**
     * Target of the forwarded data, view, dialog and notification calls; null until init or
     * setExamPolicy assigns it.
     */
    private ExamAbstractImpl iExamPolicy;

    /**
     * Calling init again replaces both the context and the policy and registers this same
     * singleton with ExamManager once more; both registrations pass the proxy itself, so later
     * policy swaps reach ExamManager through it.
     */
    public void init(Context context, ExamAbstractImpl iExamPolicy){
        this.mContextWeakRef = new WeakReference<Context>(context);
        this.iExamPolicy = iExamPolicy;
        // 在线考试入口
        ExamManager.getInstance().setExamScene(this, this);
        // 答题通知
        ExamManager.getInstance().regiestStateNotify(this);
    }

    @Override
    public Class<? extends Fragment> getOnlineExamFgClazz() {
        // Comes from ExamManager rather than the policy, so it does not depend on a policy being
        // set.
        return ExamManager.getInstance().getOnlineExamFgClazz();
    }

    @Override
    public void getExaminfo(Bundle argument, ExerciseCallback<OnlineExamInfo> callback) {
        // Needs a policy to be set; like the other unguarded forwards below, it dereferences
        // iExamPolicy directly.
        iExamPolicy.getExaminfo(argument, callback);
    }

    @Override
    public void getPaper(ExerciseCallback<ExamPaper> callback) {
        iExamPolicy.getPaper(callback);
    }

    @Override
    public void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback) {
        iExamPolicy.getQuestionByQids(qids, callback);
    }

    @Override
    public void getQuestionByQid(int qid, ExerciseCallback<Question> callback) {
        iExamPolicy.getQuestionByQid(qid, callback);
    }

    @Override
    public void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback) {
        iExamPolicy.submitPaperResult(paper, callback);
    }

    @Override
    public void setPaperStatus(int paperStatus) {
        iExamPolicy.setPaperStatus(paperStatus);
    }

    /**
     * 结束考试的清理
     */
    @Override
    public <T> void finishExam(ExerciseCallback<T> callback) {
        // Without a policy the clean-up is skipped and the callback is never invoked.
        if (iExamPolicy != null){
            iExamPolicy.finishExam(callback);
        }
    }

    @Override
    public List<UserAnswer> getExamAnswerFromDb(String key) {
        if (iExamPolicy != null){
            return iExamPolicy.getExamAnswerFromDb(key);
        }

        // Returns null, not an empty list, when no policy is set.
        return null;
    }

    @Override
    public void initFragmentActivity(FragmentActivity activity) {
        // Forwarded without a null check, so this call also needs a policy.
        iExamPolicy.initFragmentActivity(activity);
    }

    @Override
    public int getPaperBackground() {
        return iExamPolicy.getPaperBackground();
    }

    @Override
    public int getHeaderBackground() {
        return iExamPolicy.getHeaderBackground();
    }

    @Override
    public List<ElasticView> getHeaderElasticViews(Context context, Paper paper) {
        return iExamPolicy.getHeaderElasticViews(context, paper);
    }

    /**
     * 获取Header View的ElasticView是否自动排列
     * @return Boolean
     */
    @Override
    public Boolean getHeaderElasticViewAutoOrder() {
        // Defaults to Boolean false when no policy is set.
        return iExamPolicy != null ? iExamPolicy.getHeaderElasticViewAutoOrder() : Boolean.valueOf(false);
    }

    @Override
    public View getHeaderTitleView(Context context, Paper paper) {
        return iExamPolicy.getHeaderTitleView(context, paper);
    }

    @Override
    public List<ElasticView> getFooterFrontElasticViews(Paper paper) {
        return iExamPolicy.getFooterFrontElasticViews(paper);
    }

    @Override
    public List<ElasticView> getFooterBackElasticViews(Paper paper) {
        return iExamPolicy.getFooterBackElasticViews(paper);
    }

    @Override
    public DialogFragment getSubjectInputDialog(Context context, Question mQuestion, UserAnswer curAnswer, DefaultSubjectInputDialog.SubjectInputListener subjectInputListener) {
        return iExamPolicy.getSubjectInputDialog(context, mQuestion, curAnswer, subjectInputListener);
    }

    @Override
    public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
        return iExamPolicy.getExerciseCardDialog(context, paper);
    }

    @Override
    public boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showDefaultSummaryDialog(activity, paper);
    }

    @Override
    public boolean showDefaultExamTimeupDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showDefaultExamTimeupDialog(activity, paper);
    }

    @Override
    public boolean showExitConfirmDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showExitConfirmDialog(activity, paper);
    }

    @Override
    public boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showCommitConfirmDialog(activity, paper);
    }

    @Override
    public boolean showScoreDialog(FragmentActivity activity, Paper paper) {
        return iExamPolicy.showScoreDialog(activity, paper);
    }

    @Override
    public BaseAdapter getPaperListviewAdapter(FragmentActivity context, NotifyCallback callback, Question currentQuestion, int position, int total) {
        // Returns null when no policy is set, so callers must handle a missing adapter.
        return iExamPolicy != null ? iExamPolicy.getPaperListviewAdapter(context, callback, currentQuestion, position, total) : null;
    }

    /**
     * 获取答题卡页脚的View
     * @return View
     */
    @Override
    public View getCardFooterView(FragmentActivity context, Paper paper) {
        // Also returns null when no policy is set.
        return iExamPolicy != null ? iExamPolicy.getCardFooterView(context, paper) : null;
    }

    @Override
    public void afterPagerDataLoaded(FragmentActivity context, Paper paper) {
        if (iExamPolicy != null) {
            // Does nothing when no policy is set.
            iExamPolicy.afterPagerDataLoaded(context, paper);
        }
    }

    public ExamAbstractImpl getExamPolicy() {
        return iExamPolicy;
    }

    public void setExamPolicy(ExamAbstractImpl iExamPolicy) {
        // Changes the target for later calls only; ExamManager needs no new registration, because
        // it holds this proxy and not the policy.
        this.iExamPolicy = iExamPolicy;
    }

    public ExamCardPopupWindow getExamCardPopupWindow(FragmentActivity context, View callerView){
        // Not part of the policy interface; the popup always comes from ExamManager.
        return ExamManager.getInstance().getExamCardPopupWindow(context, callerView);
    }

    @Override
    public void onNotify(NotifyStatus status, Bundle extra) {
        if (iExamPolicy != null) {
            // Answer notifications from ExamManager reach the policy here and are dropped when
            // none is set.
            iExamPolicy.onNotify(status, extra);
        }
    }

    // region 各个控制的实现
    @Override
    public boolean startExam(Context context, ExamPaper examPaper) {
        // From here to the end of the region, each control call is handed to ExamManager unchanged
        // and never touches the policy.
        return ExamManager.getInstance().startExam(context, examPaper);
    }

    @Override
    public boolean continueExam(Context context) {
        return ExamManager.getInstance().continueExam(context);
    }

    @Override
    public boolean checkExam(Context targetContext) {
        return ExamManager.getInstance().checkExam(targetContext);
    }

    @Override
    public void setPaperPosition(Context context, int index) {
        ExamManager.getInstance().setPaperPosition(context, index);
    }

    @Override
    public void showExamCard(Context context) {
        ExamManager.getInstance().showExamCard(context);
    }

    @Override
    public void closeExamCard(Context context) {
        ExamManager.getInstance().closeExamCard(context);
    }

    @Override
    public void showCommitExamDialog(Context context) {
        ExamManager.getInstance().showCommitExamDialog(context);
    }

    @Override
    public void commitExamResult(Context context) {
        ExamManager.getInstance().commitExamResult(context);
    }

    @Override
    public void showExamTimeupDialog(Context context) {
        ExamManager.getInstance().showExamTimeupDialog(context);
    }

    @Override
    public void exitExamPaper(Context context) {
        ExamManager.getInstance().exitExamPaper(context);
    }

    @Override
    public void showPaperSummary(Context context) {
        ExamManager.getInstance().showPaperSummary(context);
    }

    @Override
    public void enterExamInfoActivity(FragmentActivity context, Bundle argument, Class<? extends Activity> resultIntentClazz) {
        // resultIntentClazz is passed through unchanged to ExamManager.
        ExamManager.getInstance().enterExamInfoActivity(context, argument, resultIntentClazz);
    }
    // endregion

}
