/*
 * Action that submits one page of race answers for a course and race through ExerciseFacade. It
 * returns the facade's boolean result object; execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.service.note.ExerciseFacade;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交一页竞赛答案。
 */
public class CommitAnswerAction implements Action {

    private int courseId;
    private int raceId;
    private ArrayList<RequestAnswer> answers;

    public CommitAnswerAction() {
    }

    public CommitAnswerAction(int courseId, int raceId, ArrayList<RequestAnswer> answers) {
        this.courseId = courseId;
        this.raceId = raceId;
        this.answers = answers;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public RequestBooleanResult fetch() throws Exception {
        return ExerciseFacade.submitRaceAnswers(courseId, raceId, answers);
    }
}
