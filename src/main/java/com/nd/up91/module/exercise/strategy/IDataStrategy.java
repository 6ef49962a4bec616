/*
 * Declares how an exercise scene loads its paper and questions and submits results. Every fetch
 * answers through an ExerciseCallback instead of returning a value.
 */
package com.nd.up91.module.exercise.strategy;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.util.List;

/**
 * 练习场景取数据的策略：试卷、题目、提交作答结果，以及试卷状态（0 新做，2 查看批改）。
 */
public interface IDataStrategy {

    void getPaper(ExerciseCallback<Paper> callback);

    void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback);

    void getQuestionByQid(int qid, ExerciseCallback<Question> callback);

    void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback);

    /**
     * The status is passed as a plain int.
     */
    void setPaperStatus(int paperStatus);
}
