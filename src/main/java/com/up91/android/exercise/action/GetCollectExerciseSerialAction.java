/*
 * Action that builds the exercise serial for collected-question practice from the mark result, the
 * catalog id and the collect-question data. It returns QuestionRepository's serial; execute
 * forwards to fetch.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.SpCollectQuestion;
import com.up91.android.exercise.service.note.QuestionRepository;

import java.io.Serializable;

/**
 * 收藏练习：生成答题卡并取得收藏题。
 */
public class GetCollectExerciseSerialAction implements Action {

    private int markResult;
    private int catalogId;
    private SpCollectQuestion collectQuestion;

    public GetCollectExerciseSerialAction() {
    }

    public GetCollectExerciseSerialAction(int markResult, int catalogId, SpCollectQuestion collectQuestion) {
        this.markResult = markResult;
        this.catalogId = catalogId;
        this.collectQuestion = collectQuestion;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public ExerciseSerial fetch() throws Exception {
        return QuestionRepository.fetchCollectSerial(markResult, catalogId, collectQuestion);
    }
}
