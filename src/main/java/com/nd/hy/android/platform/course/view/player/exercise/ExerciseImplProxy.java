/*
 * Keeps one shared object that sits between the exercise module's ExerciseManager and a pluggable
 * ExerciseAbstractImpl policy. init stores a weak reference to the context and the policy, then
 * registers this object with ExerciseManager both as the exercise scene and as the state-notify
 * listener. Data and UI hooks (papers, questions, header and footer views, dialogs, adapters,
 * onNotify) are forwarded to the policy, which gives 0, null or false when no policy is set.
 * Navigation and control calls (exercise card, start, continue, enter paper or score activity) go
 * straight to ExerciseManager.INSTANCE and do not depend on init. Call init before the manager
 * calls back; until then the policy-backed hooks return only their defaults.
 */
package com.nd.hy.android.platform.course.view.player.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.nd.hy.android.exercise.exercise.stratrgy.IExerciseControlInvoker;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.ExerciseCardPopupWindow;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Extends ExerciseAbstractImpl so it can stand wherever a policy is expected, while holding the
 * real policy inside.
 */
public class ExerciseImplProxy extends ExerciseAbstractImpl implements IExerciseControlInvoker {

    /**
     * Held weakly so the shared instance does not keep an Activity or other Context from being
     * garbage collected.
     */
    private WeakReference<Context> mContextWeakRef;
    /**
     * The policy every data and UI hook is forwarded to; null until init runs, and each later init
     * replaces it for all callers.
     */
    private ExerciseAbstractImpl iPolicy;

    public static ExerciseImplProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the instance is
     * built lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final ExerciseImplProxy INSTANCE = new ExerciseImplProxy();
    }

    private ExerciseImplProxy() {
    }

    /**
     * Calling init again swaps in the new policy and registers this object with the manager again.
     */
    public void init(Context context, ExerciseAbstractImpl iPolicy) {
        this.mContextWeakRef = new WeakReference<Context>(context);
        this.iPolicy = iPolicy;

        // The proxy is passed in both parameter positions, so the manager's scene callbacks land
        // on the methods of this class and get routed through the policy check.
        ExerciseManager.INSTANCE.setExerciseScene(this, this);
        // State changes reported by the manager arrive at onNotify below, which hands them on to
        // the policy.
        ExerciseManager.INSTANCE.regiestStateNotify(this);
    }

    @Override
    public void getPaper(ExerciseCallback<Paper> exerciseCallback) {
        // Without a policy the call does nothing and exerciseCallback is never invoked, so a
        // caller waiting on the callback gets no answer at all; the other void hooks below follow
        // the same pattern.
        if (iPolicy != null) {
            iPolicy.getPaper(exerciseCallback);
        }
    }

    @Override
    public void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> exerciseCallback) {
        if (iPolicy != null) {
            iPolicy.getQuestionByQids(qids, exerciseCallback);
        }
    }

    @Override
    public void getQuestionByQid(int qid, ExerciseCallback<Question> exerciseCallback) {
        if (iPolicy != null) {
            iPolicy.getQuestionByQid(qid, exerciseCallback);
        }
    }

    @Override
    public void submitPaperResult(Paper paper, ExerciseCallback<Boolean> exerciseCallback) {
        if (iPolicy != null) {
            iPolicy.submitPaperResult(paper, exerciseCallback);
        }
    }

    @Override
    public void setPaperStatus(int paperStatus) {
        if (iPolicy != null) {
            iPolicy.setPaperStatus(paperStatus);
        }
    }

    /**
     * From here on, control calls ignore iPolicy and pass their arguments unchanged to the manager
     * singleton, so they behave the same before and after init.
     */
    @Override
    public void setPaperPosition(Context context, int position) {
        ExerciseManager.INSTANCE.setPaperPosition(context, position);
    }

    @Override
    public void setProjectType(ProjectType projectType) {
        ExerciseManager.INSTANCE.setProjectType(projectType);
    }

    @Override
    public void showExerciseCard(Context context) {
        ExerciseManager.INSTANCE.showExerciseCard(context);
    }

    @Override
    public void closeExerciseCard(Context context) {
        ExerciseManager.INSTANCE.closeExerciseCard(context);
    }

    @Override
    public void showCommitExerciseDialog(Context context) {
        ExerciseManager.INSTANCE.showCommitExerciseDialog(context);
    }

    @Override
    public void commitExerciseResult(Context context) {
        ExerciseManager.INSTANCE.commitExerciseResult(context);
    }

    @Override
    public void exitExercisePaper(Context context) {
        ExerciseManager.INSTANCE.exitExercisePaper(context);
    }

    @Override
    public void showPaperSummary(Context context) {
        ExerciseManager.INSTANCE.showPaperSummary(context);
    }

    @Override
    public boolean startExercise(Context context) {
        return ExerciseManager.INSTANCE.startExercise(context);
    }

    @Override
    public boolean continueExercise(Context context) {
        return ExerciseManager.INSTANCE.continueExercise(context);
    }

    @Override
    public boolean checkExercise(Context context) {
        return ExerciseManager.INSTANCE.checkExercise(context);
    }

    @Override
    public boolean enterPaperActivity(Context context, PaperStatus paperStatus) {
        return ExerciseManager.INSTANCE.enterPaperActivity(context, paperStatus);
    }

    @Override
    public boolean enterPaperActivity(Context context, PaperStatus paperStatus, Paper paper) {
        return ExerciseManager.INSTANCE.enterPaperActivity(context, paperStatus, paper);
    }

    @Override
    public void enterScoreActivity(FragmentActivity activity, Paper paper) {
        ExerciseManager.INSTANCE.enterScoreActivity(activity, paper);
    }

    @Override
    public void setPaperNextPosition(Context context) {
        ExerciseManager.INSTANCE.setPaperNextPosition(context);
    }

    @Override
    public void initFragmentActivity(FragmentActivity activity) {
        if (iPolicy != null) {
            iPolicy.initFragmentActivity(activity);
        }
    }

    @Override
    public int getPaperBackground() {
        // 0 is returned when no policy is set, so callers must treat 0 as "no background given".
        return iPolicy != null ? iPolicy.getPaperBackground() : 0;
    }

    @Override
    public int getHeaderBackground() {
        return iPolicy != null ? iPolicy.getHeaderBackground() : 0;
    }

    @Override
    public List<ElasticView> getHeaderElasticViews(FragmentManager fragmentManager, Paper paper) {
        // A null list means no policy; callers building the header need to handle null as well as
        // an empty list.
        return iPolicy != null ? iPolicy.getHeaderElasticViews(fragmentManager, paper) : null;
    }

    @Override
    public Boolean getHeaderElasticViewAutoOrder() {
        // Falls back to Boolean.FALSE rather than null, so unboxing the result cannot throw when
        // no policy is set.
        return iPolicy != null ? iPolicy.getHeaderElasticViewAutoOrder() : Boolean.FALSE;
    }

    @Override
    public String getHeaderTitle(Paper paper) {
        return iPolicy != null ? iPolicy.getHeaderTitle(paper) : null;
    }

    @Override
    public List<ElasticView> getFooterFrontElasticViews(FragmentActivity fragmentActivity, Paper paper) {
        return iPolicy != null ? iPolicy.getFooterFrontElasticViews(fragmentActivity, paper) : null;
    }

    @Override
    public List<ElasticView> getFooterBackElasticViews(FragmentActivity fragmentActivity, Paper paper) {
        return iPolicy != null ? iPolicy.getFooterBackElasticViews(fragmentActivity, paper) : null;
    }

    @Override
    public DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer userAnswer, DefaultSubjectInputDialog.SubjectInputListener subjectInputListener) {
        return iPolicy != null ? iPolicy.getSubjectInputDialog(context, question, userAnswer, subjectInputListener) : null;
    }

    @Override
    public DialogFragment getExerciseCardDialog(Context context, Paper paper) {
        return iPolicy != null ? iPolicy.getExerciseCardDialog(context, paper) : null;
    }

    @Override
    public boolean showDefaultSummaryDialog(FragmentActivity fragmentActivity, Paper paper) {
        // Each show...Dialog hook reports false without a policy, which tells the caller that no
        // dialog was shown.
        return iPolicy != null ? iPolicy.showDefaultSummaryDialog(fragmentActivity, paper) : false;
    }

    @Override
    public boolean showExitConfirmDialog(FragmentActivity fragmentActivity, Paper paper) {
        return iPolicy != null ? iPolicy.showExitConfirmDialog(fragmentActivity, paper) : false;
    }

    @Override
    public boolean showCommitConfirmDialog(FragmentActivity fragmentActivity, Paper paper) {
        return iPolicy != null ? iPolicy.showCommitConfirmDialog(fragmentActivity, paper) : false;
    }

    @Override
    public boolean showScoreDialog(FragmentActivity fragmentActivity, Paper paper) {
        return iPolicy != null ? iPolicy.showScoreDialog(fragmentActivity, paper) : false;
    }

    @Override
    public BaseAdapter getPaperListviewAdapter(FragmentActivity fragmentActivity, NotifyCallback notifyCallback, Question question, int position, int totalSize) {
        return iPolicy != null ? iPolicy.getPaperListviewAdapter(fragmentActivity, notifyCallback, question, position, totalSize) : null;
    }

    @Override
    public boolean afterBuildPaper(FragmentActivity fragmentActivity, Paper paper) {
        return iPolicy != null ? iPolicy.afterBuildPaper(fragmentActivity, paper) : false;
    }

    /**
     * Notifications that arrive before init are dropped, because iPolicy is still null.
     */
    @Override
    public void onNotify(NotifyStatus notifyStatus, Bundle bundle) {
        if (iPolicy != null) {
            iPolicy.onNotify(notifyStatus, bundle);
        }
    }

    /**
     * Not part of either interface; it gives callers direct access to the manager's popup window,
     * bypassing the policy.
     */
    public ExerciseCardPopupWindow getExerciseCardPopupWindow(FragmentActivity fragmentActivity, View targetView) {
        return ExerciseManager.INSTANCE.getExerciseCardPopupWindow(fragmentActivity, targetView);
    }
}
