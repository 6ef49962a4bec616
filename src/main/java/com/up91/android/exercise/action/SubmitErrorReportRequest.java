/*
 * Sends an error report for a question through ExerciseFacade.submitErrorFeedback: course id,
 * question id, free text and a list of error type codes. It returns the String that call gives
 * back.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.note.ExerciseFacade;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交题目纠错。
 */
public class SubmitErrorReportRequest implements Action {

    private int courseId;
    private int questionId;
    private String content;
    /**
     * Integer codes forwarded without checks; an empty or null list is passed on unchanged.
     */
    private ArrayList<Integer> errorTypes;

    public SubmitErrorReportRequest() {
    }

    public SubmitErrorReportRequest(int courseId, int questionId, String content, ArrayList<Integer> errorTypes) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.content = content;
        this.errorTypes = errorTypes;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public String fetch() throws Exception {
        return ExerciseFacade.submitErrorFeedback(courseId, questionId, content, errorTypes);
    }
}
