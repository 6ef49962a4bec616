/*
 * Fetches the question count result for a course, user and question type from RaceManager and
 * returns it from execute unchanged.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.RaceManager;
import com.hy.up91.android.edu.service.model.race.QuestionCountResult;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class GetQuestionCountAction implements Action {

    private int courseId;
    private int userId;
    private int questionType;

    /**
     * Values are stored in the same course, user, type order that getQuestionCount passes on.
     */
    public GetQuestionCountAction(int courseId, int userId, int questionType) {
        this.courseId = courseId;
        this.userId = userId;
        this.questionType = questionType;
    }

    /**
     * Fields stay 0 with this constructor and are forwarded as such.
     */
    public GetQuestionCountAction() {
    }

    public QuestionCountResult getQuestionCount() throws Exception {
        return RaceManager.getQuestionCount(courseId,userId,questionType);
    }

    @Override
    public Serializable execute() throws Exception {
        return getQuestionCount();
    }
}
