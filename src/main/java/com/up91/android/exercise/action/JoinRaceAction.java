/*
 * Starts a race by calling ExerciseFacade.startRace with the stored course and race ids. The
 * RequestBooleanResult comes back through fetch and, as Serializable, through execute.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.note.ExerciseFacade;

import java.io.Serializable;

/**
 * 开始竞赛。
 */
public class JoinRaceAction implements Action {

    private int courseId;
    private int raceId;

    public JoinRaceAction() {
    }

    /**
     * Argument order matters: course id first, race id second, the same order fetch passes them
     * on.
     */
    public JoinRaceAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public RequestBooleanResult fetch() throws Exception {
        return ExerciseFacade.startRace(courseId, raceId);
    }
}
