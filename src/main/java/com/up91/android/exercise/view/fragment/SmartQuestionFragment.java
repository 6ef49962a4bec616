/*
 * One question page of the smart exercise, which times how long the question has been visible and
 * saves the answer with that duration. Becoming visible resets the start time and, depending on
 * the show policy, restores the question's sub-timer and shows a guide. Saving runs off the main
 * thread and can then move the pager forward.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.view.common.GuideHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;

public class SmartQuestionFragment extends BaseRaceQuestionFragment {

    public static SmartQuestionFragment newInstance(QuestionParam container) {
        SmartQuestionFragment fragment = new SmartQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_CONTAINER", container);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        timerEnabled = isVisibleToUser;
        // The hint can arrive before the parameters or the question are loaded; then startTime is
        // set only if still negative, so the earliest time stamp is kept.
        if (questionParam == null || question == null) {
            if (startTime < 0) {
                startTime = System.currentTimeMillis();
            }
            return;
        }
        if (isVisibleToUser) {
            startTime = System.currentTimeMillis();
            if (questionParam.getShowPolicy().isShowSubTimer()) {
                restoreTimer(question);
            }
            // 设置引导层
            if (!questionParam.getShowPolicy().isShowExplanation()) {
                GuideHelper.showGuideForQuestion(getActivity(), question.getBaseQuestionType());
                firstLoad = false;
            }
        } else {
            if (questionParam.getShowPolicy().hasSaveUserAnswerAction()) {
            }
        }
    }

    @Override
    protected void saveAnswer(UserAnswer userAnswer) {
        if (userAnswer != null) {
            // Whole seconds since the page became visible, truncated: 12,900 ms gives 12.
            userAnswer.setCostSeconds((int) ((System.currentTimeMillis() - startTime) / 1000));
        }
        new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                question.getUserAnswer().save();
                return null;
            }

            @Override
            protected void onSuccess(Void result) throws Exception {
                super.onSuccess(result);
                // Runs after the save finishes; the posted value is position + 2, for example 5
                // for the page at position 3.
                if (autoNextPending) {
                    // 自动跳转到下一题
                    EventBus.post("QUESTION_CHANGE_POSITION", position + 1 + 1);
                }
            }
        }.execute();
    }

}
