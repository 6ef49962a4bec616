/*
 * Hooks through which a host app changes the exam page: backgrounds, header and footer elastic
 * views, the title view, dialogs, the per-question list adapter and the card footer. Per the
 * interface comment, a show method that returns false keeps the module's default dialog, and a
 * getter that returns null keeps the default object.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.ElasticView;

import java.util.List;

/**
 * 考试场景的展现策略；返回 null / false 时使用模块的默认实现。
 */
public interface IExamViewStrategy {

    void initFragmentActivity(FragmentActivity activity);

    int getPaperBackground();

    int getHeaderBackground();

    List<ElasticView> getHeaderElasticViews(Context context, Paper paper);

    /**
     * The return type is Boolean rather than boolean so that null can stand for the default
     * ordering.
     */
    Boolean getHeaderElasticViewAutoOrder();

    View getHeaderTitleView(Context context, Paper paper);

    List<ElasticView> getFooterFrontElasticViews(Paper paper);

    List<ElasticView> getFooterBackElasticViews(Paper paper);

    DialogFragment getSubjectInputDialog(Context context, Question question, UserAnswer answer,
                                         DefaultSubjectInputDialog.SubjectInputListener listener);

    DialogFragment getExerciseCardDialog(Context context, Paper paper);

    boolean showDefaultSummaryDialog(FragmentActivity activity, Paper paper);

    boolean showDefaultExamTimeupDialog(FragmentActivity activity, Paper paper);

    boolean showExitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showCommitConfirmDialog(FragmentActivity activity, Paper paper);

    boolean showScoreDialog(FragmentActivity activity, Paper paper);

    /**
     * Receives the current question with its position and the total count, the same arguments
     * PaperListAdapter's constructor takes.
     */
    BaseAdapter getPaperListviewAdapter(FragmentActivity context, NotifyCallback callback, Question currentQuestion, int position, int total);

    View getCardFooterView(FragmentActivity context, Paper paper);

    void afterPagerDataLoaded(FragmentActivity context, Paper paper);
}
