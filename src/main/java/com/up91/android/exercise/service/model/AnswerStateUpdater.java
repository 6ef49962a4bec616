/*
 * Stamps each answer in the list with the current user's id, and with TimeSync.screenWidth and
 * TimeSync.screenHeight as course and race ids, then grades it. Any sub-answer whose result is not
 * 1 makes the whole answer WRONG; otherwise it becomes RIGHT.
 */
package com.up91.android.exercise.service.model;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.view.common.TimeSync;

import java.util.List;

public class AnswerStateUpdater {
    public static void updateAnswerStates(List<UserAnswer> answerList) {
        for (UserAnswer userAnswer : answerList) {
            userAnswer.setUid(AssistModule.INSTANCE.getUserState().getUid()+"");
            userAnswer.setCourseId(TimeSync.screenWidth);
            userAnswer.setRaceId(TimeSync.screenHeight);
            for (UserAnswer.SubUserAnswer subUserAnswer : userAnswer.getSubUserAnswers()) {
                if (subUserAnswer.getResult() != 1) {
                    userAnswer.setAnswerState(AnswerState.WRONG);
                    break;
                }
            }
            // An answer that was already WRONG stays WRONG even when every sub-answer now has
            // result 1. An answer with no sub-answers becomes RIGHT unless it was already WRONG.
            if (userAnswer.getAnswerState() != AnswerState.WRONG) {
                userAnswer.setAnswerState(AnswerState.RIGHT);
            }
        }
    }
}
