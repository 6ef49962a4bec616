/*
 * Shows one race question and saves its timed answer whenever its page is hidden.
 * setUserVisibleHint restores the sub-timer when the page is shown and calls saveTimerAnswer when
 * it is hidden. saveTimerAnswer copies the sub-timer's time into the answer while the answer's
 * cost is still below the question's completion seconds. saveAnswer stores the answer, advances
 * whichever race states exist and may then post the next position.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.common.GuideHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;

public class QuestionFragment extends BaseRaceQuestionFragment {

    public static QuestionFragment newInstance(QuestionParam param) {
        final QuestionFragment fragment = new QuestionFragment();
        final Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This flag is set on every call, even before the question is loaded, when nothing else
        // happens.
        timerEnabled = isVisibleToUser;
        if (questionParam != null && question != null) {
            if (isVisibleToUser) {
                // 倒计时恢复
                if (questionParam.getShowPolicy().isShowSubTimer()) {
                    restoreTimer(question);
                }
                if (!questionParam.getShowPolicy().isShowExplanation()) {
                    GuideHelper.showGuideForQuestion(getActivity(), question.getBaseQuestionType());
                    firstLoad = false;
                }
            } else {
                if (questionParam.getShowPolicy().hasSaveUserAnswerAction()) {
                    // Hiding the page is the point at which the running sub-timer value is written
                    // into the answer.
                    saveTimerAnswer(question);
                }
            }
        }
    }


    @Override
    protected void saveTimerAnswer(Question saveQuestion) {
        // The base save runs first; this override then adjusts the cost seconds and saves the
        // answer.
        super.saveTimerAnswer(saveQuestion);
        if (questionParam.getShowPolicy().isShowSubTimer() && subTimer != null) {
            UserAnswer answer = saveQuestion.getUserAnswer();
            // Only an answer still below the completion seconds takes the timer value; for
            // example, a cost of 10 with a completion of 60 takes subTimer.getCurTime() and the
            // countdown stops. An answer already at 60 keeps its cost, and the answer is saved in
            // both cases.
            if (answer.getCostSeconds() < saveQuestion.getCompletionSeconds()) {
                answer.setCostSeconds(subTimer.getCurTime());
                subTimer.stopCountDown();
            }
            answer.save();
        }
    }

    @Override
    protected void saveAnswer(UserAnswer userAnswer) {
        new BackgroundTask<Void>() {
            @Override
            public Void call() throws Exception {
                question.getUserAnswer().save();
                // Either state may be absent; each one present gets one past this position, e.g. 3
                // after position 2.
                RaceUnusualState unusualState = questionParam.getRaceUnusualState();
                if (unusualState != null) {
                    unusualState.setQuestionPosition(position + 1);
                    unusualState.save();
                }
                RaceContinueState continueState = questionParam.getRaceContinueState();
                if (continueState != null) {
                    continueState.setQuestionPosition(position + 1);
                    continueState.save();
                }
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // position + 2 is posted only after the saves finish, so the next page is
                // requested with this answer already stored.
                if(autoNextPending){
                    EventBus.post("QUESTION_CHANGE_POSITION", position + 2);
                }
            }
        }.execute();
    }
}
