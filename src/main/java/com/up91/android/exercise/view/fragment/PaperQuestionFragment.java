/*
 * Shows one paper-race question when its page becomes visible, times how long it stays visible,
 * saves the answer on a background task and switches into explanation mode on request.
 * setUserVisibleHint restarts the clock and restores the sub-timer when the page is shown.
 * saveAnswer turns that clock into cost seconds, saves the answer and the continue position, and
 * then may post the next position. fetchQuestion loads the question, and its retry repeats the
 * same request.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.request.QuestionRequest;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.common.GuideHelper;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.exercise.RaceExercise;

import java.util.ArrayList;

public class PaperQuestionFragment extends BaseRaceQuestionFragment {
    /**
     * Stores the parameter in the arguments bundle under "EXERCISE_CONTAINER" rather than in a
     * field, so it is restored when the fragment is re-created.
     */
    public static PaperQuestionFragment newInstance(QuestionParam param) {
        final PaperQuestionFragment fragment = new PaperQuestionFragment();
        final Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // timerEnabled follows visibility on every call, including calls made before the parameter
        // or question exist.
        timerEnabled = isVisibleToUser;
        if (questionParam != null && question != null) {
            if (isVisibleToUser) {
                // Each time the page is shown the clock restarts, so saveAnswer measures only the
                // latest visible stretch.
                startTime = System.currentTimeMillis();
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
                }
            }
        } else {
            // Before the question is loaded only a negative startTime is replaced, so the first
            // stamp is kept until a visible call with a loaded question restarts it.
            if (startTime < 0)
                startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void saveAnswer(final UserAnswer answer) {
        if (answer != null)
            answer.setCostSeconds((int) ((System.currentTimeMillis() - startTime) / 1000));
        // The saves run on a background task, and the position event is posted only after both
        // have succeeded.
        new BackgroundTask<Void>() {
            @Override
            public Void call() throws Exception {
                question.getUserAnswer().save();
                RaceContinueState state = questionParam.getRaceContinueState();
                // The continue state stores one past this question, e.g. 5 after the question at
                // position 4.
                state.setQuestionPosition(position + 1);
                state.save();
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                // Posting only after the save completes keeps the next question from appearing
                // before this answer is stored; position 4 posts 6.
                if (autoNextPending) {
                    EventBus.post("QUESTION_CHANGE_POSITION", position + 2);
                }
            }
        }.execute();
    }

    @ReceiveEvents(name = "SUBJECTIVE_EXPLAIN_MODE")
    private void subjectiveExplainMode() {
        // The event can arrive before the views are built, and without an adapter there is nothing
        // to refresh.
        if (questionAdapter == null)
            return;
        // The show policy must be a RaceExercise here or the cast throws; both its exercise type
        // and its show rules are switched to PAPER_EXPLAIN before the adapter redraws.
        RaceExercise exercise = (RaceExercise) questionParam.getShowPolicy();
        exercise.setExerciseType(ExerciseType.PAPER_EXPLAIN);
        exercise.initShowPolicy(ExerciseType.PAPER_EXPLAIN);
        questionAdapter.notifyDataSetChanged();
        loadNotes();
        // The note list is skipped when the question already reports that note data was fetched,
        // so repeated switches do not reload it.
        if (!question.isHasGetNoteData()) {
            loadNoteList();
        }
    }

    @Override
    protected void fetchQuestion(final int questionId) {
        // The request is built from the parameter's course, serial, explain flag, score list and
        // exercise type, together with the given id.
        postAction(new QuestionRequest(questionParam.getCourseId(), questionId,
                questionParam.getSerialId(), questionParam.getExerciseType().isExplain(),
                (ArrayList) questionParam.getQuestionScoreList(),
                questionParam.getExerciseType()),
                new RequestCallback<Question>() {
                    @Override
                    public void onSuccess(Question question) {
                        // A null question is handled like a failure: the retry listener shows
                        // content and progress and calls fetchQuestion again with the same id.
                        if (question == null) {
                            showLoadFailure(false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContent();
                                    loadingProgress.show();
                                    fetchQuestion(questionId);
                                }
                            });
                        } else {
                            loadingProgress.hide();
                            showContent();
                            showQuestion(questionParam, question);
                            // UPDATE_COLLECTION is posted only after a question has been shown.
                            EventBus.post("UPDATE_COLLECTION");
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        // On failure progress is hidden first, then the same retry as in the null
                        // case is offered.
                        loadingProgress.hide();
                        showLoadFailure(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showContent();
                                loadingProgress.show();
                                fetchQuestion(questionId);
                            }
                        });
                    }
                });
    }
}
