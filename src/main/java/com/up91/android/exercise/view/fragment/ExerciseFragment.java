/*
 * Runs a timed race exercise, and a local-question variant, as a chain of asynchronous requests in
 * which each success callback posts the next step. For race types it stores a server clock offset,
 * reads the user's race state, then either fetches a fresh question list and joins the race or
 * resumes through continueUnusual or refreshExercise, starting a countdown from the relevant begin
 * time. The saved continueState and unusualState records carry the begin time and question
 * position across sessions. Submission sends answers page by page and then ends the race. Each
 * failed loading request shows an error view whose retry repeats that step.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.EndRaceAction;
import com.up91.android.exercise.action.GetRemoteQuestionsAction;
import com.up91.android.exercise.action.JoinRaceAction;
import com.up91.android.exercise.action.ServerTimeAction;
import com.up91.android.exercise.action.UserRaceStateAction;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.ServerTime;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.UserRaceStatus;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.util.BrushBankRequest;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class ExerciseFragment extends BaseRaceExerciseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created or loaded in onExerciseReady. continueUnusual and checkRaceStartAllowed read it, so
     * it has to be set before either of them runs.
     */
    RaceUnusualState unusualState;        //当前用户竞赛异常继续状态模型

    /**
     * Set only after the last answer page is accepted. When it is true, commitUserAnswer skips
     * resending the answers and goes straight to ending the race.
     */
    private boolean committed;            //答案是否已经提交

    /**
     * The arguments are read later by isArgsValid through ExerciseLauncher.fromBundle.
     */
    public static ExerciseFragment newInstance(Bundle args) {
        ExerciseFragment fragment = new ExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isArgsValid() {
        // Parses the launch arguments into the shared exercise field that every later step reads.
        // A null result reports invalid arguments, and the extra request is only sent when parsing
        // succeeded.
        exercise = ExerciseLauncher.fromBundle(getArguments());
        if (exercise != null) {
            loadAdvertisement();
        }
        return exercise != null;
    }

    private void loadAdvertisement() {
        // Sends a request keyed by the race id with the fixed arguments 0 and 1. No result from it
        // is used.
        BrushBankRequest.send(exercise.getRaceId(), 0, 1);
    }

    /**
     * 初始化.
     */
    @Override
    protected void initExercise() {
        showLoading();
        // Without a network connection, nothing is requested and the error view is shown with no
        // retry listener.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            showLoadError(true, null);
        } else {
            // Registers the course and race ids with TimeSync before checkServerTime sets the
            // clock offset.
            TimeSync.setRace(exercise.getCourseId(), exercise.getRaceId());
            pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // pageIndex follows the last position the adapter created, which is not
                    // necessarily the page on screen.
                    pageIndex = position;
                    // Each page is built from the shared question id lists and the two state
                    // objects as they are at creation time.
                    return QuestionFragment.newInstance(new QuestionParam(exercise.getCourseId(), position, questionIds, sourceQuestionIds, exercise.getShowPolity(), unusualState, continueState, exercise.getExerciseType()));
                }
            };
            viewPager.setAdapter(pagerAdapter);

            // Only types where isResponse() holds prepare the saved state records. Other types go
            // straight to onExerciseStart.
            if (exercise.getExerciseType().isResponse()) {
                onExerciseReady();  //竞赛启动入口
            }

            onExerciseStart();
        }
    }

    @Override
    protected void onExerciseReady() {
        // Reuses a previously saved continue state if there is one. Otherwise it builds a new one
        // from getRace() for normal responses or from getFinishRace() for finish responses, and
        // saves it.
        continueState = ExerciseDao.queryRaceContinueState();

        if (continueState == null) {
            if (exercise.getExerciseType().isNormalResponse()) {
                continueState = new RaceContinueState(exercise.getRace());
            } else if (exercise.getExerciseType().isFinishResponse()) {
                continueState = new RaceContinueState(exercise.getFinishRace());
            }
            continueState.save();
        }

        // A continue-unusual launch needs a saved unusual state. The saved state is updated with
        // the continue state's begin time and question position so both records agree. If no saved
        // state exists, the activity is closed.
        if (exercise.getExerciseType().isContinueUnusualResponse()) {
            unusualState = ExerciseDao.queryRaceUnusualState();
            if (unusualState == null) {
                Log.i(TAG, "mRaceUnusualState is null");
                getActivity().finish();
            } else {
                unusualState.setUserBeginTime(continueState.getUserBeginTime());
                unusualState.setQuestionPosition(continueState.getQuestionPosition());
                unusualState.save();
            }
        } else {
            // Any other race type builds a new unusual state from the same race object as the
            // continue state, then saves it.
            if (exercise.getExerciseType().isNormalResponse()) {
                unusualState = new RaceUnusualState(exercise.getRace());
            } else if (exercise.getExerciseType().isFinishResponse()) {
                unusualState = new RaceUnusualState(exercise.getFinishRace());
            }
            unusualState.save();
        }
    }

    @Override
    protected void onExerciseStart() {
        // Race types begin with the server-time check. Other types use the locally stored question
        // ids if there are any, or else fetch a new list through resetExercise.
        if (exercise.getExerciseType().isResponse()) {
            checkServerTime();
        } else {
            List<Integer> ids = exercise.getLocalQuestionIds();
            if (ids != null) {
                onQuestionIdsReady(ids);
            } else {
                resetExercise();
            }
        }
    }

    private void checkServerTime() {
        postAction(new ServerTimeAction(), new RequestCallback<ServerTime>() {
            @Override
            public void onSuccess(ServerTime serverTime) {
                if (serverTime != null) {
                    // Example: if the server time parses to 1,000,005,000 ms and the device clock
                    // reads 1,000,000,000 ms, the stored offset is +5,000 ms.
                    long serverTimeMillis = DateTimeUtils.parseJsonMillis(serverTime.getTime());
                    // 记录服务器时间与本机时间的差值
                    TimeSync.setTimeOffset(serverTimeMillis - System.currentTimeMillis());
                    Log.i(TAG, "serverTime = " + serverTimeMillis);
                    Log.i(TAG, "systemTime = " + System.currentTimeMillis());
                    // The race-state check runs only after the offset is stored, so any countdown
                    // started from it uses TimeSync.currentTimeWithOffset() with the offset
                    // already set.
                    checkUserRaceState();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError requestError) {
                Log.i(TAG, "getServerTime error " + requestError.getMessage());
                // The retry shows the loading view again and repeats the server-time request.
                showLoadError(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        checkServerTime();
                    }
                });
            }
        });
    }

    private void checkUserRaceState() {
        postAction(new UserRaceStateAction(exercise.getCourseId(), exercise.getRaceId()), new RequestCallback<UserRaceState>() {
            @Override
            public void onSuccess(UserRaceState userRaceState) {
                if (userRaceState != null) {
                    int status = userRaceState.getStatus();
                    Log.i(TAG, "userRaceState = " + status);
                    // Branches on the server status. Not started fetches a fresh question list. In
                    // progress resumes through continueUnusual or refreshExercise, depending on
                    // the launch type. Submitted or ended relaunches the exercise and closes this
                    // screen. Any other status only closes the screen.
                    if (UserRaceStatus.isNotStarted(status)) {
                        resetExercise();
                    } else if (UserRaceStatus.isInProgress(status)) {
                        if (exercise.getExerciseType().isContinueUnusualResponse()) {
                            continueUnusual();
                        } else {
                            refreshExercise();
                        }
                    } else if (!UserRaceStatus.isSubmitted(status) && !UserRaceStatus.isEnded(status)) {
                        getActivity().finish();
                    } else {
                        ExerciseLauncher.launch(getActivity(), exercise);
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError requestError) {
                Log.i(TAG, "userRaceState error " + requestError.getMessage());
                showLoading();
                showLoadError(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUserRaceState();
                    }
                });
            }
        });
    }

    /**
     * Switches the type to its continue-unusual form, restarts the countdown, and sets pageIndex
     * from the saved position before loading the questions.
     */
    private void continueUnusual() {
        long serverTimeMillis;
        // Each branch keeps its kind of race; they differ in where the begin time comes from.
        if (exercise.getExerciseType().isNormalResponse()) {
            exercise.setExerciseType(ExerciseType.RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE);
            serverTimeMillis = DateTimeUtils.parseJsonMillis(exercise.getRace().getBeginTime());
        } else {
            exercise.setExerciseType(ExerciseType.RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE);

            // Finish races prefer the begin time saved locally. A value of zero or less counts as
            // not saved, so the server's user begin time is used instead.
            serverTimeMillis = unusualState.getUserBeginTime();
            if (serverTimeMillis <= 0) {
                serverTimeMillis = DateTimeUtils.parseJsonMillis(exercise.getFinishRace().getUserBeginTime());
            }
        }

        startCountdown(serverTimeMillis);

        // Example: a saved question position of 4 gives a pageIndex of 5.
        pageIndex  = unusualState.getQuestionPosition() + 1;

        // Questions come from the local ids when they exist. Otherwise resetExercise fetches a new
        // list, which also clears the stored user exercises.
        List<Integer> ids = exercise.getLocalQuestionIds();
        if (ids != null) {
            loadQuestions(ids);
        } else {
            resetExercise();
        }
    }

    private void startCountdown(long beginTimeMillis) {
        // Remaining time is the race length minus the time elapsed since the begin time. Example:
        // a length of 3,600,000 ms, a begin time of 1,000,000 and an adjusted now of 2,800,000
        // give 3,600,000 − 1,800,000 = 1,800,000 ms left.
        long timeOut = (exercise.getRaceLengthMill() - (TimeSync.currentTimeWithOffset() - beginTimeMillis));
        Log.i(TAG, "startTime = " + timeOut);
        // Less than one second left counts as timed out. The exercise is flagged and the commit
        // dialog is shown instead of starting the timer.
        if (timeOut < 1000) {
            //时间已到，弹出交卷对话框
            exercise.setTimeOut(true);
            exercise.showCommitDialogFragment(CommitDialogType.TIME_OUT_USER_COMMIT, getActivity(), 0, R.string.commit, 0, R.string.tip_time_out);
        } else {
            timerView.start(timeOut);
        }
    }

    /**
     * 重置（删除已答题目、重新获取题目列表）.
     */
    @Override
    protected void resetExercise() {
        // Local user exercises are cleared before the new list is requested, even if that request
        // later fails.
        ExerciseDao.clearUserExercises();

        postAction(exercise.buildExerciseAction(), new RequestCallback<ExerciseSerial>() {
            @Override
            public void onSuccess(ExerciseSerial serial) {
                // A missing or empty list shows an error with no retry. Otherwise start types must
                // join the race first, continue types show the questions directly, and other types
                // first fetch the user's answers through onQuestionIdsReady.
                if (serial != null && serial.getQuestionIds().size() != 0) {
                    if (exercise.getExerciseType().isStartResponse()) {
                        checkRaceStartAllowed(serial);
                    } else if (exercise.getExerciseType().isContinueResponse()) {
                        showQuestions(serial.getQuestionIds());
                    } else {
                        onQuestionIdsReady(serial.getQuestionIds());
                    }
                } else {
                    showLoadError(false, null);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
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

    /**
     * 加入竞赛，成功后加载题目并开始倒计时.
     * @param serial 题目序列
     */
    private void checkRaceStartAllowed(final ExerciseSerial serial) {
        postAction(new JoinRaceAction(exercise.getCourseId(), exercise.getRaceId()), new RequestCallback<RequestBooleanResult>() {
            @Override
            public void onSuccess(RequestBooleanResult result) {
                // Questions load only after the server accepts the join. Both state records then
                // store the same server-adjusted begin time, which later resumes read back.
                if (result.getResult()) {
                    showQuestions(serial.getQuestionIds());
                    // 保存用户开始答题时间
                    continueState.setUserBeginTime(TimeSync.currentTimeWithOffset());
                    continueState.save();

                    unusualState.setUserBeginTime(TimeSync.currentTimeWithOffset());
                    unusualState.save();

                    long startTimeMillis;
                    // Finish races count from the moment of joining, so their countdown starts at
                    // full length. Normal races count from the race's begin time, so joining 10
                    // minutes after it begins in a 60-minute race leaves 50 minutes.
                    if (!exercise.getExerciseType().isNormalResponse()) {
                        startTimeMillis = TimeSync.currentTimeWithOffset();
                    } else {
                        startTimeMillis = DateTimeUtils.parseJsonMillis(exercise.getRace().getBeginTime());
                    }

                    startCountdown(startTimeMillis);
                } else {
                    showLoadError(false, null);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showLoadError(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        checkRaceStartAllowed(serial);
                    }
                });
            }
        });
    }

    private void showQuestions(List<Integer> ids) {
        // Starts from the saved question position, or from 0 when no continue state exists.
        int position = continueState != null ? continueState.getQuestionPosition() : 0;
        loadRemoteQuestions(ids, position);
    }

    private void loadRemoteQuestions(final List<Integer> curQuestionIds, final int position) {
        // The cast requires the caller to pass an ArrayList. Any other List implementation throws
        // a ClassCastException here.
        postAction(new GetRemoteQuestionsAction((ArrayList<Integer>) curQuestionIds, position), new RequestCallback<None>() {
            @Override
            public void onSuccess(None none) {
                // The action returns no payload. Its success only signals that the ids can be
                // handed to loadQuestions.
                loadQuestions(curQuestionIds);
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // A failure here is logged and an error view offers a retry.
                Log.e(TAG, "getRemoteQuestions fail = " + error.getMessage());
                showLoadError(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadRemoteQuestions(curQuestionIds, position);
                    }
                });
            }
        });
    }

    @Override
    protected void refreshExercise() {
        long beginTimeMillis;
        // Mirrors continueUnusual but switches to the continue-quit type and reads the saved
        // finish-race begin time from continueState instead of unusualState.
        if (exercise.getExerciseType().isNormalResponse()) {
            exercise.setExerciseType(ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);

            beginTimeMillis = DateTimeUtils.parseJsonMillis(exercise.getRace().getBeginTime());
        } else {
            exercise.setExerciseType(ExerciseType.RACE_CONTINUE_QUIT_FINISH_RESPONSE);

            beginTimeMillis = continueState.getUserBeginTime();
            if (beginTimeMillis <= 0) {
                beginTimeMillis = DateTimeUtils.parseJsonMillis(exercise.getFinishRace().getUserBeginTime());
            }
        }
        startCountdown(beginTimeMillis);

        // At position 0 the exercise continues without asking. Otherwise a ContinueDialogFragment
        // is shown with the saved position in its message.
        if (continueState.getQuestionPosition() == 0) {
            continueOrRestart(0);
        } else {
            DialogUtils.show(getActivity().getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    int position = continueState.getQuestionPosition();
                    if (position == 0) {
                        position = position + 1;
                    }
                    return ContinueDialogFragment.newInstance(getResources().getString(R.string.tip_title), getResources().getString(R.string.dialog_continue_exercise, position), position);
                }
            }, null);
        }
    }

    @Override
    protected void onQuestionIdsReady(final List<Integer> ids) {
        // Requests the user's stored answers first. Only when the response carries data are cached
        // questions and committed races cleared and the questions shown. A null response or null
        // data is handled like a failure and offers a retry.
        postAction(exercise.getUserAnswersAction(), new RequestCallback<BaseEntry<List<UserAnswer>>>() {
            @Override
            public void onSuccess(BaseEntry<List<UserAnswer>> userAnswers) {
                if (userAnswers != null && userAnswers.getData() != null) {
                    ExerciseDao.clearQuestionsAndCommittedRaces();
                    showQuestions(ids);
                } else {
                    showLoadFailure(ids);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showLoadFailure(ids);
            }
        });
    }

    private void showLoadFailure(final List<Integer> ids) {
        showLoadError(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                onQuestionIdsReady(ids);
            }
        });
    }

    @Override
    protected void commitUserAnswer(final CommitDialogType type) {
        // The event is posted on every submit attempt, including a repeat after a partial failure.
        EventBus.notifyEvents("COMMIT_USER_ANSWER");
        if (committed) {
            endRace(type);
        } else {
            // Pages are sent one request at a time, starting at key 0. A null answer map is
            // replaced by an empty one so that the first request still goes out.
            commitPage = 0;
            final HashMap<Integer, ArrayList<RequestAnswer>> answerData = exercise.getRequestAnswerMap();
            commitPageAnswers(type, answerData == null ? new HashMap<Integer, ArrayList<RequestAnswer>>() : answerData);
            loadMoreProgress.show();
        }
    }


    /**
     * Key of the answer page being sent. The map is read with keys 0, 1, 2…, so its keys must be
     * consecutive integers starting at 0.
     */
    int commitPage;

    private void commitPageAnswers(final CommitDialogType commitDialogType, final HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap) {
        postAction(exercise.getCommitAnswerAction(requestAnswerMap.get(commitPage)), new RequestCallback<RequestBooleanResult>() {
            @Override
            public void onSuccess(RequestBooleanResult result) {
                showContent();
                // Each accepted page advances the key. Example: a map with keys 0, 1 and 2 has
                // size 3, so pages 0, 1 and 2 are sent, and completion is reached when commitPage
                // becomes 3.
                if (result != null && result.getResult()) {
                    commitPage++;
                    if (commitPage < requestAnswerMap.size()) {
                        commitPageAnswers(commitDialogType, requestAnswerMap);
                    } else {
                        Log.i(TAG, "commitUserAnswer success");

                        // After the last page, the continue state is marked committed and the
                        // unusual state and local answers are deleted before committed is set.
                        if (continueState != null) {
                            continueState.setCommit(true);
                            continueState.save();
                        }
                        ExerciseDao.deleteRaceUnusualState();
                        ExerciseDao.deleteUserAnswers();      //清空本地答案

                        committed = true;  //设置已经提交
                        // An automatic timeout submit does not end the race here. A later
                        // commitUserAnswer call finds committed set and goes straight to endRace.
                        if (commitDialogType != CommitDialogType.TIME_OUT_AUTO_COMMIT) {
                            endRace(commitDialogType);
                        }
                    }
                } else {
                    showCommitFailure(commitDialogType, "commitUserAnswer remote return false commitPage = " + commitPage);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showCommitFailure(commitDialogType, "commitUserAnswer error " + error.getMessage());
            }
        });
    }

    private void endRace(final CommitDialogType commitDialogType) {
        Log.i(TAG, "endRace");
        postAction(new EndRaceAction(exercise.getCourseId(), exercise.getRaceId()), new RequestCallback<RequestBooleanResult>() {
            @Override
            public void onSuccess(RequestBooleanResult result) {
                if (result != null && result.getResult()) {
                    onCommitSuccess();
                } else {
                    showCommitFailure(commitDialogType, "endRace remote return false");
                }
                // The join-race event is posted after either outcome, carrying whether the server
                // confirmed the end.
                EventBus.post("USER_JOIN_RACE", new RaceParam(exercise.getCourseId(), exercise.getRaceId(), result != null && result.getResult()));
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                String errorInfo = error.getMessage();
                // A failure whose message contains this one specific server text is handled as a
                // successful end. Other failures, including a null or empty message, show the
                // commit failure.
                if (!TextUtils.isEmpty(errorInfo) && errorInfo.contains("\u7528\u6237\u5df2\u7ecf\u7ed3\u675f\u7ade\u8d5b")) {
                    onCommitSuccess();
                } else {
                    showCommitFailure(commitDialogType, "endRace error " + errorInfo);
                }
            }
        });
    }

    private void showCommitFailure(CommitDialogType type, String error) {
        loadMoreProgress.hide();
        Log.e(TAG, "commitFail " + error);
        // Automatic timeout submits fail with only a log entry. Other commit types also show a
        // toast.
        if (type != CommitDialogType.TIME_OUT_AUTO_COMMIT) {
            showToast(getResources().getString(R.string.tip_commit_fail));
        }
    }

    protected void onCommitSuccess() {
        loadMoreProgress.hide();
        // The toast text depends on whether this is a normal or a finish race. The exercise is
        // then relaunched and this activity closed.
        if (exercise.getExerciseType().isNormalResponse()) {
            showToast(getResources().getString(R.string.tip_normal_commit_success));
        } else {
            showToast(getResources().getString(R.string.tip_finish_commit_success));
        }
        ExerciseLauncher.launch(getActivity(), exercise);
        getActivity().finish();
    }

    @Override
    protected void doBack() {
        // Back during a started race hands off to exercise.doBack with the question count.
        // Otherwise the activity is closed if it is still attached. The unusual state is deleted
        // on either path.
        if (exercise != null
                && exercise.getExerciseType().isRaceResponse()
                && exercise.isStartResponse()) {
            exercise.doBack(getActivity(), questionIds.size());
        } else if (getActivity() != null) {
            getActivity().finish();
        }
        ExerciseDao.deleteRaceUnusualState();
    }

    @Override
    protected void showAnswerCard() {
        DialogUtils.show(getActivity().getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                // The dialog receives the type, the data policy, the total count taken from
                // sourceQuestionIds, and the current pager page.
                return AnswerCardDialogFragment.newInstance(exercise.getExerciseType(), exercise.getDataPolity(), sourceQuestionIds.size(), viewPager.getCurrentItem());
            }
        }, "answercard_dialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown stops with the fragment. For explain types, local user answers are deleted
        // as well.
        if (timerView != null) {
            timerView.stop();
        }
        if (exercise != null && exercise.getExerciseType().isExplain()) {
            ExerciseDao.deleteUserAnswers();
        }
    }

    @Override
    public void onSurplusTimeReached(View tv) {
    }

    @Override
    public void onTimeout(View countdownView) {
        exercise.setTimeOut(true);
        // With questions loaded, answers are submitted automatically as a timeout auto commit,
        // which ends no race and shows no toast on failure. The timeout commit dialog is then
        // shown with the question count.
        if (exercise != null && getActivity() != null && questionIds != null) {
            commitUserAnswer(CommitDialogType.TIME_OUT_AUTO_COMMIT);
            exercise.showCommitDialogFragment(CommitDialogType.TIME_OUT_USER_COMMIT, getActivity(), questionIds.size(), R.string.commit, 0, R.string.tip_time_out);
        }
    }
}
