/*
 * Reads the user's state in a race from ExerciseFacade.getUserRaceState, keyed by course id and
 * race id, and returns the UserRaceState; execute forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.note.ExerciseFacade;

import java.io.Serializable;

/**
 * 获取用户的竞赛状态。
 */
public class UserRaceStateAction implements Action {

    private int courseId;
    private int raceId;

    /**
     * Both ids stay 0 with this constructor.
     */
    public UserRaceStateAction() {
    }

    public UserRaceStateAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public UserRaceState fetch() throws Exception {
        return ExerciseFacade.getUserRaceState(courseId, raceId);
    }
}
