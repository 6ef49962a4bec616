/*
 * Loads one question through QuestionLoader.loadQuestion using a course id, question id, serial
 * id, error-question type and cache flag. It returns the Question; execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.note.QuestionLoader;

import java.io.Serializable;

/**
 * 获取一道题目并缓存。
 */
public class UnscoredQuestionRequest implements Action {

    private int courseId;
    private int questionId;
    private String serialId;
    private int errorQuestionType;
    private boolean isQuestionCache;

    public UnscoredQuestionRequest() {
    }

    /**
     * Short form: errorQuestionType stays 0 and isQuestionCache false, so fetch calls the loader
     * with those defaults.
     */
    public UnscoredQuestionRequest(int courseId, int questionId, String serialId) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.serialId = serialId;
    }

    public UnscoredQuestionRequest(int courseId, int questionId, String serialId, int errorQuestionType, boolean isQuestionCache) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.serialId = serialId;
        this.errorQuestionType = errorQuestionType;
        this.isQuestionCache = isQuestionCache;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Question fetch() throws Exception {
        // All five fields are sent in declaration order.
        return QuestionLoader.loadQuestion(courseId, questionId, serialId, errorQuestionType, isQuestionCache);
    }
}
