/*
 * Loads one question through QuestionLoader.loadQuestionWithScore, passing course, question and
 * serial ids, the cache flag, a list of QuestionScore and the ExerciseType. It returns the
 * Question; execute forwards to fetch.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.note.QuestionLoader;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取试卷中的一道题目并应用分值。
 */
public class QuestionRequest implements Action {

    private int courseId;
    private int questionId;
    private String serialId;
    private boolean isQuestionCache;
    private ArrayList<QuestionScore> scoreList;
    private ExerciseType exerciseType;

    public QuestionRequest() {
    }

    /**
     * scoreList and exerciseType are kept by reference; a null for either reaches the loader as
     * null.
     */
    public QuestionRequest(int courseId, int questionId, String serialId, boolean isQuestionCache, ArrayList<QuestionScore> scoreList, ExerciseType exerciseType) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.serialId = serialId;
        this.isQuestionCache = isQuestionCache;
        this.scoreList = scoreList;
        this.exerciseType = exerciseType;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Question fetch() throws Exception {
        // The fourth argument is a fixed 0 with no field behind it; the other values come from the
        // constructor in declaration order.
        return QuestionLoader.loadQuestionWithScore(courseId, questionId, serialId, 0, isQuestionCache, scoreList, exerciseType);
    }
}
