/*
 * Blocking wrapper that fetches a batch of practice questions from RefreshQuestionApi;
 * CourseInfoFetcherImpl makes the same call wrapped in an Observable.
 */
package com.hy.up91.android.edu.service.manager;

import com.hy.up91.android.edu.service.remote.RefreshQuestionApi;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.service.model.RefreshQuestion;

/**
 * 刷题
 */
public class QuestionManager {

    public static RefreshQuestion refreshQuestion(int courseId, int refreshSize, int completed) throws BizException {
        return RefreshQuestionApi.fetchRefreshQuestion(courseId, refreshSize, completed);
    }
}
