/*
 * Provides a no-op QuestionRenderer. It renders nothing, ignores its callback and init arguments,
 * and reports every answer as UNDO. Checks convert to an empty string, and any answer string
 * converts to a new, empty, mutable list.
 */
package com.nd.up91.module.exercise.type;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.callback.QuestionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements QuestionRenderer directly rather than extending AbstractQuestionView, so it has no
 * activity, paper or submit state.
 */
public class EmptyRenderer implements QuestionRenderer {
	@Override
	public void init(FragmentActivity activity, Paper paper, NotifyCallback notifyCallback) {
	}

	@Override
	public void renderBody(FrameLayout baseView, Question question) {
	}

	@Override
	public void renderExplain(FrameLayout baseView, Question question) {
	}

	@Override
	public void renderOptions(FrameLayout baseView, Question question,
			int orderType, int orderWhole, int orderOne, int orderAll) {
	}

	@Override
	public void setCallback(QuestionCallback callback) {
	}

	@Override
	public String convertChecksToAnswer(List<Integer> userAnswer) {
		return "";
	}

	@Override
	public List<Integer> convertAnswerToChecks(String answer) {
		return new ArrayList<Integer>();
	}

	@Override
	public AnswerResult getAnswerResult(Question question, UserAnswer userAnswer) {
		return AnswerResult.UNDO;
	}
}
