/*
 * Plain value for marking an error question, with no JSON names; the course is captured from the
 * logged-in user state at construction.
 */
package com.up91.android.exercise.service.model.request;

import com.nd.hy.android.hermes.assist.AssistModule;

import java.io.Serializable;

/**
 * 错题"我会了"标记：当前课程下的题目及标记状态。
 */
public class ErrorQuestionId implements Serializable {

    private int courseId;
    private int questionId;
    private int state;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getState() {
        return state;
    }

    public ErrorQuestionId(int questionId, int state) {
        // The course is read once here, so if the user switches course later this object keeps the
        // old id unless setCourseId is called.
        this.courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        this.questionId = questionId;
        this.state = state;
    }
}
