/*
 * Declares the hooks a scene uses to customise the exercise screen. These cover the background and
 * header resources, elastic views for the header and the front and back of the footer, the header
 * title, the subjective-input and answer-card dialogs, the per-question list adapter, and a step
 * that runs after the paper is built. The show methods and afterBuildPaper return a boolean.
 */
package com.nd.up91.module.exercise.strategy;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.BaseAdapter;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.List;

/**
 * 练习场景的展现策略：背景、标题栏与底栏的内容、各种对话框和题目列表；
 * 返回 null / false 时使用模块的默认实现。
 */
public interface IViewStrategy {

    void initFragmentActivity(FragmentActivity activity);

    int getPaperBackground();

    int getHeaderBackground();

    /**
     * The header receives a FragmentManager, while the footer methods receive the activity itself.
     */
    List<ElasticView> getHeaderElasticViews(FragmentManager fm, Paper paper);

    Boolean getHeaderElasticViewAutoOrder();

    String getHeaderTitle(Paper paper);

    List<ElasticView> getFooterFrontElasticViews(FragmentActivity activity, Paper paper);

    List<ElasticView> getFooterBackElasticViews(FragmentActivity activity, Paper paper);

    /**
     * Receives the question, the answer already stored for it and the listener that takes the new
     * input.
     */
    DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer oldAnswer,
                                         DefaultSubjectInputDialog.SubjectInputListener listener);

    DialogFragment getExerciseCardDialog(Context context, Paper paper);

    boolean showExitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showScoreDialog(FragmentActivity activity, Paper paper);

    boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper);

    /**
     * Receives the question to show, its index and the total count, so the adapter can draw
     * position-aware content.
     */
    BaseAdapter getPaperListviewAdapter(FragmentActivity activity, NotifyCallback callback, Question grandpa, int current, int size);

    boolean afterBuildPaper(FragmentActivity activity, Paper paper);
}
