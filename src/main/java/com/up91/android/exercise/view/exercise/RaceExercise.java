/*
 * Race-backed exercise that acts as its own data policy and its own show policy: getDataPolity and
 * getShowPolity both return this. The course id, race id, resume position, race length and the
 * Race or FinishRace all come from the RaceParam passed at construction. The fetch, user-answer
 * and commit actions are built from its course and race ids. The display flags are decided once,
 * in the constructor, from the ExerciseType and, for answering, from the race mode.
 */
package com.up91.android.exercise.view.exercise;

import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CommitAnswerAction;
import com.up91.android.exercise.action.ExerciseDataAction;
import com.up91.android.exercise.action.UserAnswersAction;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.RaceModeUtil;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.List;

public class RaceExercise extends BaseExercise{

    private ExerciseType mExerciseType;
    private RaceParam mRaceParam;

    private RaceExercise() {
    }

    /**
     * mRaceParam must be assigned before initShowPolicy runs, because the answering branch reads
     * its mode.
     */
    public RaceExercise(ExerciseType exerciseType, RaceParam raceParam) {
        this.mExerciseType = exerciseType;
        this.mRaceParam = raceParam;
        initShowPolicy(exerciseType);
    }


    /**
     * Answering types hide explanations and option results, save answers and show the main timer.
     * The sub-timer then follows the mode: off in normal mode, on in timed mode, and left
     * unchanged in any other mode. All other types show explanations and option results, and turn
     * off saving and both timers.
     */
    public void initShowPolicy(ExerciseType exerciseType) {
        //是做题练习
        if (exerciseType.isRaceResponse()) {
            mShowExplanation = false;
            mShowOptionResult = false;
            mSaveUserAnswer = true;
            mShowTimer = true;
            if (RaceModeUtil.isNormalMode(mRaceParam.getMode())) {
                mShowSubTimer = false;
            } else if(RaceModeUtil.isTimedMode(mRaceParam.getMode())) {
                mShowSubTimer = true;
            }
        } else {//是练习结果
            mShowExplanation = true;
            mShowOptionResult = true;
            mSaveUserAnswer = false;
            mShowTimer = false;
            mShowSubTimer = false;
        }
    }

    @Override
    public IDataPolicy getDataPolity() {
        return this;
    }

    @Override
    public ExerciseType getExerciseType() {
        return mExerciseType;
    }

    /**
     * Changing the type here does not rerun initShowPolicy, so the display flags keep the values
     * chosen for the constructor's type.
     */
    @Override
    public void setExerciseType(ExerciseType exerciseType) {
       this.mExerciseType = exerciseType;
    }

    @Override
    public int getCourseId() {
        return mRaceParam.getCourseId();
    }

    @Override
    public int getRaceId() {
        return mRaceParam.getRaceId();
    }

    @Override
    public int getContinuePosition() {
        return mRaceParam.getQuestionPosition();
    }

    @Override
    public long getRaceLengthMill() {
        return mRaceParam.getRaceLengthMill();
    }

    /**
     * Each call creates a new Action keyed by course and race id; nothing is cached.
     */
    @Override
    public Action buildExerciseAction() {
        return  new ExerciseDataAction(mRaceParam.getCourseId(), mRaceParam.getRaceId());
    }

    @Override
    public Action getCommitAnswerAction(ArrayList<RequestAnswer> requestAnswer) {
        return new CommitAnswerAction(mRaceParam.getCourseId(), mRaceParam.getRaceId(), requestAnswer);
    }

    @Override
    public Action getUserAnswersAction() {
        return new UserAnswersAction(mRaceParam.getCourseId(), mRaceParam.getRaceId());
    }

    /**
     * Back press and commit both open the same confirmation dialog helper and differ only in
     * dialog type and string resources. requestCode is passed through unchanged.
     */
    @Override
    public void doBack(FragmentActivity activity, int requestCode) {
        //我要退出
        showCommitDialogFragment(CommitDialogType.QUIT, activity, requestCode, R.string.quit, R.string.tip_quit, R.string.tip_quit_complete);
    }

    @Override
    public void doCommit(FragmentActivity activity, int requestCode) {
        //我要交卷
        showCommitDialogFragment(CommitDialogType.CLICK_COMMIT, activity, requestCode, R.string.commit, R.string.tip_commit, R.string.tip_commit_complete);
    }

    /**
     * Reads the question ids stored locally for this course and race through ExerciseDao.
     */
    @Override
    public List<Integer> getLocalQuestionIds() {
        return ExerciseDao.queryQuestionIds(mRaceParam.getCourseId(), mRaceParam.getRaceId());
    }

    @Override
    public Race getRace() {
        return mRaceParam.getRace();
    }

    @Override
    public FinishRace getFinishRace() {
        return mRaceParam.getFinishRace();
    }

    @Override
    public ShowPolicy getShowPolity() {
        return this;
    }

    @Override
    public boolean isShowOptionResult() {
        return mShowOptionResult;
    }

    @Override
    public boolean isShowExplanation() {
        return mShowExplanation;
    }


    public boolean isShowTimer() {
        return mShowTimer;
    }

    @Override
    public boolean isShowSubTimer() {
        return mShowSubTimer;
    }

    @Override
    public boolean hasSaveUserAnswerAction() {
        return mSaveUserAnswer;
    }

    /**
     * Runtime state set by callers while answering. initShowPolicy does not touch it, and the same
     * holds for the timeout flag below.
     */
    @Override
    public boolean isStartResponse() {
        return mIsStartResponse;
    }

    @Override
    public void setStartResponse(boolean startResponse) {
        mIsStartResponse = startResponse;
    }

    @Override
    public boolean isTimeOut() {
        return mTimeOut;
    }

    @Override
    public void setTimeOut(boolean timeOut) {
        this.mTimeOut = timeOut;
    }

}
