/*
 * Declares what one question type must provide. It attaches to an activity and paper, then draws
 * the title, body and explanation into the given containers. It converts between an answer string
 * and a list of checked option indexes, and grades a user answer into an AnswerResult. Views
 * report back through the QuestionCallback set by setViewListener.
 */
package com.nd.up91.module.exercise.type;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.callback.QuestionCallback;

import java.util.List;

/**
 * 一种题型的展示与判分：标题、题干与作答区、解析，答案与选项下标的互相转换，判断作答结果。
 */
public interface QuestionRenderer {

    void attach(FragmentActivity activity, Paper paper, NotifyCallback callback);

    /**
     * Receives both defaultIndex and defaultCount and index and size for numbering the title.
     */
    void addTitleView(FrameLayout container, Question question, int defaultIndex, int defaultCount, int index, int size);

    void renderBody(FrameLayout baseView, Question question);

    void renderExplain(FrameLayout baseView, Question question);

    String convertChecksToAnswer(List<Integer> checks);

    List<Integer> convertAnswerToChecks(String answer);

    AnswerResult checkResult(Question question, UserAnswer answer);

    void setViewListener(QuestionCallback viewListener);
}
