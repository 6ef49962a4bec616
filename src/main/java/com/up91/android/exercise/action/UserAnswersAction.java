/*
 * Loads a user's answers for one race through ExerciseFacade.loadUserAnswers. It returns the
 * BaseEntry wrapping the list, not the unwrapped data; execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.note.ExerciseFacade;

import java.io.Serializable;
import java.util.List;

/**
 * 获取竞赛中用户的答案并缓存。
 */
public class UserAnswersAction implements Action {

    private int courseId;
    private int raceId;

    public UserAnswersAction() {
    }

    /**
     * Course id first, then race id, the same order the facade call takes.
     */
    public UserAnswersAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public BaseEntry<List<UserAnswer>> fetch() throws Exception {
        return ExerciseFacade.loadUserAnswers(courseId, raceId);
    }
}
