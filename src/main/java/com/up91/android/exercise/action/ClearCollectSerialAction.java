/*
 * Action that runs on leaving an exercise. It grades the serial's subjective answers, then clears
 * the locally stored user exercises.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;

/**
 * 离开练习：提交答题卡中改动的主观题自评，并清除本地的答题卡和题目缓存。
 */
public class ClearCollectSerialAction implements Action {

    private String serialId;

    public ClearCollectSerialAction() {
    }

    public ClearCollectSerialAction(String serialId) {
        this.serialId = serialId;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public None fetch() throws Exception {
        // Grading runs before the local data is cleared; if it throws, the clearing never runs.
        QuestionRepository.gradeSubjectiveAnswers(serialId);
        ExerciseDao.clearUserExercises();
        // Always returns null; callers get no data back.
        return null;
    }
}
