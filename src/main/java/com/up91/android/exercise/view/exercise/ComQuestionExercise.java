/*
 * A concrete exercise that serves as its own data policy and show policy, and sets its display
 * flags from an ExerciseType. Most race and action hooks return fixed null, zero or false values.
 * Committing only opens BaseExercise's confirmation dialog, choosing the dialog type by whether
 * any answers are stored.
 */
package com.up91.android.exercise.view.exercise;

import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.ExerciseAction;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.List;

public class ComQuestionExercise extends BaseExercise {

	private ExerciseType mExerciseType;

	/**
	 * Flags are set at construction from the type; a null type fails inside initShowPolicy.
	 */
	public ComQuestionExercise(ExerciseType type) {
		this.mExerciseType = type;
		initShowPolicy(type);
	}

	public ComQuestionExercise() {
	}

	public void initShowPolicy(ExerciseType type) {
		// Answering types hide the explanation and option results and save answers; explanation
		// types show both and save nothing. mShowSubTimer is cleared only on the explanation
		// branch, so an answering type keeps its earlier value.
		if (type.isResponse()) {// 答题
			mShowExplanation = false;
			mShowOptionResult = false;
			mSaveUserAnswer = true;
			mShowTimer = true;
		} else {// 解析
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
	public ShowPolicy getShowPolity() {
		return this;
	}

	@Override
	public ExerciseType getExerciseType() {
		return mExerciseType;
	}

	@Override
	public ExerciseAction getCommitAnswerAction(ArrayList<RequestAnswer> answers) {
		return null;
	}

	@Override
	public ExerciseAction buildExerciseAction() {
		return null;
	}

	@Override
	public ExerciseAction getUserAnswersAction() {
		return null;
	}

	@Override
	public boolean isShowOptionResult() {
		return mShowOptionResult;
	}

	@Override
	public boolean isShowExplanation() {
		return mShowExplanation;
	}

	/**
	 * Reports false for every type, whatever initShowPolicy stored.
	 */
	public boolean isShowTimer() {
		return false;
	}

	@Override
	public boolean isTimeOut() {
		return false;
	}

	@Override
	public void setTimeOut(boolean isTimeOut) {
	}

	@Override
	public boolean isShowSubTimer() {
		return false;
	}

	@Override
	public int getContinuePosition() {
		return 0;
	}

	@Override
	public boolean hasSaveUserAnswerAction() {
		return false;
	}

	@Override
	public boolean isStartResponse() {
		return false;
	}

	@Override
	public void setStartResponse(boolean isStartResponse) {
	}

	/**
	 * Only replaces the type; the display flags keep what initShowPolicy last set, so a type
	 * change alone does not switch the display mode.
	 */
	@Override
	public void setExerciseType(ExerciseType type) {
		this.mExerciseType = type;
	}

	@Override
	public int getCourseId() {
		// Read from the global user state on each call.
		return AssistModule.INSTANCE.getUserState().getCourseId();
	}

	@Override
	public int getRaceId() {
		return 0;
	}

	@Override
	public List<Integer> getLocalQuestionIds() {
		return null;
	}

	@Override
	public Race getRace() {
		return null;
	}

	@Override
	public FinishRace getFinishRace() {
		return null;
	}

	@Override
	public long getRaceLengthMill() {
		return 0;
	}

	@Override
	public void doBack(FragmentActivity activity, int questionCount) {

	}

	@Override
	public void doCommit(FragmentActivity activity, int questionCount) {
		// 提交试卷
		// 检查是否已有作答
		List<BrushAnswer> userAnswerList = getAnswerList();
		// Any stored answer, filtered or not, leads to the CLICK_COMMIT dialog; with none stored,
		// the UN_DO dialog is shown. The undo resource then decides, through
		// showCommitDialogFragment, between the unanswered-count tip and the completion message.
		if (userAnswerList != null && userAnswerList.size() > 0) {
			showCommitDialogFragment(CommitDialogType.CLICK_COMMIT, activity, questionCount, R.string.commit,
					R.string.tip_commit, R.string.tip_commit_complete);

		} else {
			showCommitDialogFragment(CommitDialogType.UN_DO, activity, questionCount, R.string.commit,
					R.string.exercise_un_do_commit, R.string.tip_commit_complete);
		}
	}
}
