/*
 * Supplies data for an exam scene through ExerciseCallback: exam info, the paper, questions
 * fetched by one id or by a list of ids, result submission and finishing the exam. Saved answers
 * are read synchronously by key, and setPaperStatus takes the int codes listed in the interface
 * comment.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.os.Bundle;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.util.List;

/**
 * 考试场景取数据的策略：考试信息、试卷、题目、提交与结束考试、本地保存的作答，以及试卷状态
 * （0 新考，1 继续，2 查看批改，3 只看错题）。
 */
public interface IExamDataStrategy {

    void getExaminfo(Bundle argument, ExerciseCallback<OnlineExamInfo> callback);

    void getPaper(ExerciseCallback<ExamPaper> callback);

    void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback);

    void getQuestionByQid(int qid, ExerciseCallback<Question> callback);

    void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback);

    void setPaperStatus(int paperStatus);

    <T> void finishExam(ExerciseCallback<T> callback);

    List<UserAnswer> getExamAnswerFromDb(String key);
}
