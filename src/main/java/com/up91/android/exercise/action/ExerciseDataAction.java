/*
 * Action that fetches a race's exercise serial for a course through ExerciseFacade; execute
 * forwards to fetch, which returns the typed serial.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.note.ExerciseFacade;

import java.io.Serializable;

/**
 * 获取竞赛试题（答题卡）并缓存。
 */
public class ExerciseDataAction implements Action {

    private int courseId;
    private int raceId;

    public ExerciseDataAction() {
    }

    public ExerciseDataAction(int courseId, int raceId) {
        this.courseId = courseId;
        this.raceId = raceId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ExerciseSerial fetch() throws Exception {
        return ExerciseFacade.fetchExerciseSerial(courseId, raceId);
    }
}
