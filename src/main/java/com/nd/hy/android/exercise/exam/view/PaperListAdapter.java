/*
 * A per-question adapter that takes its paper from the current exam scene instead of from a caller
 * argument.
 */
package com.nd.hy.android.exercise.exam.view;

import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.view.PaperListviewAdapter;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 考试作答页中一道题的适配器（试卷取自考试场景）。
 */
public class PaperListAdapter extends PaperListviewAdapter {

    public PaperListAdapter(FragmentActivity activity, NotifyCallback notifyCallback, Question question, int current, int size) {
        // With no exam scene, the parent gets a null paper; all other arguments pass through
        // unchanged.
        super(activity, ExamManager.getInstance().getExamScene() == null ? null
                : ExamManager.getInstance().getExamScene().getCurrentPaper(), notifyCallback, question, current, size);
    }
}
