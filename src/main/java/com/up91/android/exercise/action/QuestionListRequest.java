/*
 * Loads a batch of questions for a course through QuestionLoader.loadQuestions and returns the
 * BaseEntry wrapping the list; execute only forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.note.QuestionLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取一组题目并缓存。
 */
public class QuestionListRequest implements Action {

    private int courseId;
    private ArrayList<Integer> questionIds;
    /**
     * Forwarded unchanged as the loader's third argument; this class does not compare it with the
     * size of questionIds.
     */
    private int questionCacheCount;

    public QuestionListRequest() {
    }

    public QuestionListRequest(int courseId, ArrayList<Integer> questionIds, int questionCacheCount) {
        this.courseId = courseId;
        this.questionIds = questionIds;
        this.questionCacheCount = questionCacheCount;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    /**
     * Unlike the request classes that unwrap with getData, this hands the whole BaseEntry back to
     * the caller.
     */
    public BaseEntry<List<Question>> fetch() throws Exception {
        return QuestionLoader.loadQuestions(courseId, questionIds, questionCacheCount);
    }
}
