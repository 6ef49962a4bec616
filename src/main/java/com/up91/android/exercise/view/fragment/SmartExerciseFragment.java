/*
 * Runs a smart exercise session in one of two modes, chosen by the exercise type in the
 * SmartExerciseData argument. In response mode resetExercise clears stored exercises and answers
 * and fetches fresh question ids for the bank. Otherwise the ids handed in are first validated
 * against the serial, then their questions are fetched by initViews. Both paths end in
 * loadQuestions and exercise.setQuestionIds, and the pager builds one SmartQuestionFragment per
 * page. Answers are committed with the serial and, once accepted, the activity is replaced by the
 * evaluation result screen.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.QuestionIdsRequest;
import com.up91.android.exercise.action.QuestionListRequest;
import com.up91.android.exercise.action.SubmitAnswersRequest;
import com.up91.android.exercise.action.ValidateQuestionIdsRequest;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.List;

public class SmartExerciseFragment extends BaseRaceExerciseFragment {

    /**
     * Filled by isArgsValid from the arguments: bankId feeds the response-mode id request,
     * givenQuestionIds the other mode, and serial both the validation and the answer submission.
     */
    private SmartExerciseData exerciseData;
    private int bankId;
    private ArrayList<Integer> givenQuestionIds;
    private String serial;

    public static SmartExerciseFragment newInstance(Bundle bundle) {
        SmartExerciseFragment fragment = new SmartExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isArgsValid() {
        // Returns false only when there is no arguments bundle; otherwise the session state is
        // copied out of SmartExerciseData.
        boolean ok = false;
        Bundle bundle = getArguments();
        if (bundle == null) {
            return ok;
        } else {
            exerciseData = (SmartExerciseData) bundle.getSerializable("SMART_EXERCISE_DATA");
            // The exercise is created from the data's type, which every later branch tests through
            // isResponse.
            exercise = new ComQuestionExercise(exerciseData.getExerciseType());
            exercise.setExerciseType(exerciseData.getExerciseType());
            bankId = exerciseData.getBankId();
            givenQuestionIds = exerciseData.getQuestionIds();
            serial = exerciseData.getSerial();
            return true;
        }
    }
    
    /**
     * Empty, so the call from initExercise in response mode has no effect.
     */
    @Override
    protected void onExerciseReady() {
        
    }

    @Override
    protected void initExercise() {
        showLoading();
        // Without a network, the load error is shown with no retry listener and nothing else
        // starts.
        if (!AppUtils.isNetworkConnected((Context) getActivity())) {
            showLoadError(true, null);
        } else {
            TimeSync.setScreenSize(AssistModule.INSTANCE.getUserState().getCourseId(), exercise.getRaceId());
            pagerAdapter = new QuestionPagerAdapter(this.getChildFragmentManager()) {
                @Override
                public Fragment getItem(int index) {
                    // Records the last page the adapter built, which can be a neighbour of the
                    // visible page because the pager creates adjacent pages ahead of time.
                    pageIndex = index;
                    // Every page gets the same id lists, show policy and continue state; only the
                    // index differs.
                    return SmartQuestionFragment.newInstance(new QuestionParam(
                            exercise.getCourseId(),
                            index,
                            questionIds,
                            sourceQuestionIds,
                            exercise.getShowPolity(),
                            null,
                            continueState,
                            exercise.getExerciseType()));
                }
            };
            viewPager.setAdapter(pagerAdapter);
            if (exercise.getExerciseType().isResponse()) {
                onExerciseReady();
            }
            onExerciseStart();
        }
    }


    @Override
    protected void onExerciseStart() {
        if (exercise.getExerciseType().isResponse()) {
            resetExercise();
        } else {
            // Non-response mode needs ids from the arguments; with none, the activity just closes.
            if (givenQuestionIds != null && givenQuestionIds.size() > 0) {
                onQuestionIdsReady(givenQuestionIds);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void resetExercise() {
        // 清除老的练习
        ExerciseDao.clearUserExercises();

        // 答疑模式先删除答案
        if (exercise.getExerciseType().isResponse()) {
            ExerciseDao.deleteUserAnswers();
        }
        // 请求获取在线智能练习
        postAction(new QuestionIdsRequest(bankId), new RequestCallback<ArrayList<Integer>>() {

            @Override
            public void onSuccess(ArrayList<Integer> questionIds) {
                // A null or empty id list is handled like a failure: the error view offers a retry
                // that runs the whole reset again, clearing included.
                if (null != questionIds && questionIds.size() > 0) {
                    loadQuestions(questionIds);
                    exercise.setQuestionIds(questionIds);
                } else {
                    showLoadError(false, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showLoading();
                            resetExercise();
                        }
                    });
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError e) {
                showLoadError(false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLoading();
                        resetExercise();
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only response mode has a running timer here; it restarts from its countdown value
        // multiplied by 1000, and onStop pauses it.
        if (exercise != null && exercise.getExerciseType().isResponse()) {
            if (timerView != null) {
                timerView.start(timerView.getCountDownTime() * 1000);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (exercise != null && exercise.getExerciseType().isResponse()) {
            if (timerView != null) {
                timerView.pause();
            }
        }
    }

    @Override
    protected void refreshExercise() {
    }

    @Override
    protected void loadQuestions(List<Integer> questionIds) {
        super.loadQuestions(questionIds);

        if (exercise.getExerciseType().isResponse()) {
            // In response mode, once the questions are in place, the timer switches to TIME_MODE
            // and starts at 0.
            timerView.setTimeMode(TimerView.TimerState.TIME_MODE);
            timerView.start(0);
        }
    }

    @Override
    protected void onQuestionIdsReady(List<Integer> questionIds) {
        // Null or empty lists are ignored, leaving the loading state on screen. The cast needs an
        // ArrayList, which givenQuestionIds is.
        if (questionIds != null && questionIds.size() > 0) {
            postAction(new ValidateQuestionIdsRequest(serial, (ArrayList<Integer>) questionIds),
                    new RequestCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean valid) {
                            if (valid) {
                                // Only a list the server accepts moves on to fetching the
                                // questions themselves.
                                initViews();
                            } else {
                                showLoadError(false, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        showLoading();
                                        // A retry always checks givenQuestionIds, the ids from the
                                        // arguments, whatever list started this call.
                                        onQuestionIdsReady(givenQuestionIds);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError e) {
                            showLoadError(false, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showLoading();
                                    onQuestionIdsReady(givenQuestionIds);
                                }
                            });
                        }
                    });
        }
    }

    private void initViews() {
        // The cast keeps only the low 32 bits of the user id for the request.
        int userId = (int) AssistModule.INSTANCE.getUserState().getUserId();
        postAction(new QuestionListRequest(userId, givenQuestionIds, 0),
                new RequestCallback<BaseEntry<List<Question>>>() {

                    @Override
                    public void onSuccess(BaseEntry<List<Question>> result) {
                        // The fetched entry is not read here: questions load by id from
                        // givenQuestionIds, and a failure offers a retry of this fetch alone.
                        loadQuestions(givenQuestionIds);
                        exercise.setQuestionIds(givenQuestionIds);
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError e) {
                        showLoadError(false, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showLoading();
                                initViews();
                            }
                        });
                    }
                });
    }

    @Override
    protected void commitUserAnswer(CommitDialogType commitType) {
        // 保存答案
        EventBus.notifyEvents("COMMIT_USER_ANSWER");

        // With no serial from the arguments, the one stored with the first question is used; this
        // needs questionIds to be non-empty and that question to be in the local store.
        if (TextUtils.isEmpty(serial)) {
            serial = ExerciseDao.queryQuestion(questionIds.get(0).intValue()).getSerialId();
        }

        submitAnswers(exercise.getAnswerList());
    }

    private void submitAnswers(List<BrushAnswer> answerList) {
        // An empty answer list only shows a not-answered message and sends nothing; the cast needs
        // the exercise to return an ArrayList.
        if (answerList != null && answerList.size() > 0) {
            loadMoreProgress.show();
            postAction(new SubmitAnswersRequest(serial, (ArrayList<BrushAnswer>) answerList),
                    new RequestCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean result) {
                            loadMoreProgress.hide();
                            // Only an explicit true moves on; false or null just hides the
                            // progress and leaves the user on the page.
                            if (result != null && result) {
                                // The result screen gets new data of type RACE_WRONG_EXPLAIN with
                                // the same bank and serial, and sourceQuestionIds rather than the
                                // loaded ids.
                                SmartExerciseData exerciseData = new SmartExerciseData();
                                exerciseData.setBankId(bankId);
                                exerciseData.setExerciseType(ExerciseType.RACE_WRONG_EXPLAIN);
                                exerciseData.setSerial(serial);
                                exerciseData.setQuestionIds((ArrayList<Integer>) sourceQuestionIds);
                                ExerciseLauncher.startSmartEvaluationResult(getActivity(), exerciseData);
                                getActivity().finish();
                                // Stored answers are removed only after the submission is accepted
                                // and the result screen is launched.
                                ExerciseDao.deleteUserAnswers();
                            }
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError e) {
                            loadMoreProgress.hide();
                            showMessage(e.getMessage());
                        }
                    });
        } else {
            showMessage("未作答");
        }
    }

    /**
     * Timeout and surplus-time callbacks take no action in this session.
     */
    @Override
    public void onTimeout(View view) {

    }

    @Override
    protected void onTimeout() {

    }

    @Override
    protected void doBack() {
        // The quit dialog appears only in response mode with questions loaded; in any other case
        // back closes the activity, and does nothing if it is already gone.
        if (exercise != null
                && exercise.getExerciseType().isResponse()
                && questionIds != null
                && questionIds.size() > 0) {
            // The count passed is the number of loaded question ids.
            exercise.showCommitDialogFragment(CommitDialogType.QUIT, getActivity(), questionIds.size(),
                    R.string.quit, R.string.tip_smart_quit, R.string.tip_paper_quit_complete);
        } else if (null != getActivity()) {
            getActivity().finish();
        }
    }

    @Override
    protected void showAnswerCard() {
        // Shown under the tag answercard_dialog; the card is sized by sourceQuestionIds and opens
        // at the pager's current page.
        DialogUtils.show(getActivity().getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {

            @Override
            public DialogFragment create() {
                return AnswerCardDialogFragment.newInstance(exercise.getExerciseType(), exercise.getDataPolity(), sourceQuestionIds.size(), viewPager
                        .getCurrentItem());
            }
        }, "answercard_dialog");
    }

    @Override
    public void onSurplusTimeReached(View view) {

    }
}
