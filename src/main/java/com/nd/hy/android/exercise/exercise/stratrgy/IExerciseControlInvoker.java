/*
 * Contract for driving an exercise. Starting, continuing and checking open the paper page and
 * return a boolean. enterPaperActivity opens that page for a given PaperStatus, with or without a
 * paper. The void methods move between questions, show or close the card and dialogs, commit, exit
 * and open the score page.
 */
package com.nd.hy.android.exercise.exercise.stratrgy;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;

/**
 * 练习的控制（与 ExerciseManager 的入口一一对应）。
 */
public interface IExerciseControlInvoker {

    void setPaperPosition(Context context, int position);

    void setProjectType(ProjectType projectType);

    void showExerciseCard(Context context);

    void closeExerciseCard(Context context);

    void showCommitExerciseDialog(Context context);

    void commitExerciseResult(Context context);

    void exitExercisePaper(Context context);

    void showPaperSummary(Context context);

    boolean startExercise(Context context);

    boolean continueExercise(Context context);

    boolean checkExercise(Context context);

    boolean enterPaperActivity(Context context, PaperStatus paperStatus);

    boolean enterPaperActivity(Context context, PaperStatus paperStatus, Paper paper);

    void enterScoreActivity(FragmentActivity activity, Paper paper);

    void setPaperNextPosition(Context context);
}
