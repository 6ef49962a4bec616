/*
 * Contract for driving an exam. Three entry methods open the answer page and return a boolean. The
 * void methods ask the open exam page to move, show, close, commit or exit. Two further methods
 * launch the exam info activity and supply the online exam fragment class.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.data.ExamPaper;

/**
 * 考试的控制：开始、继续、查看，切题、答题卡、交卷、时间到、退出、总结，考试信息页。
 */
public interface IExamControlInvoker {

    boolean startExam(Context context, ExamPaper paper);

    boolean continueExam(Context context);

    boolean checkExam(Context context);

    void setPaperPosition(Context context, int position);

    void showExamCard(Context context);

    void closeExamCard(Context context);

    void showCommitExamDialog(Context context);

    void commitExamResult(Context context);

    void showExamTimeupDialog(Context context);

    void exitExamPaper(Context context);

    void showPaperSummary(Context context);

    void enterExamInfoActivity(FragmentActivity context, Bundle argument, Class<? extends Activity> clazz);

    Class<? extends Fragment> getOnlineExamFgClazz();
}
