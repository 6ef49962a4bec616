/*
 * Gives an exercise screen what varies by exercise kind: type, course and race ids, resume
 * position, race length in milliseconds, actions to fetch questions, commit answers and fetch
 * saved answers, and the back and hand-in handlers. It is Serializable so it can travel in
 * fragment arguments.
 */
package com.up91.android.exercise.view.exercise;

import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 练习的数据策略：练习类型、所属课程与竞赛、取题/提交/取答案的动作、返回与交卷的处理。
 */
public interface IDataPolicy extends Serializable {

    IDataPolicy getDataPolity();

    ExerciseType getExerciseType();

    void setExerciseType(ExerciseType exerciseType);

    int getCourseId();

    int getRaceId();

    int getContinuePosition();

    long getRaceLengthMill();

    Action buildExerciseAction();

    Action getCommitAnswerAction(ArrayList<RequestAnswer> answers);

    Action getUserAnswersAction();

    void doBack(FragmentActivity activity, int requestCode);

    void doCommit(FragmentActivity activity, int requestCode);

    List<Integer> getLocalQuestionIds();

    Race getRace();

    FinishRace getFinishRace();

    /**
     * Keys are 0-based positions written as strings; the answer card reads position 3 under "3".
     */
    HashMap<String, AnswerState> getAnswerStateMap();
}
