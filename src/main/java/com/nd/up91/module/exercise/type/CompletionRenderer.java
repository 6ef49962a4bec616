/*
 * Renders a fill-in-the-blank question as an HTML body followed by one numbered text field per
 * blank, each prefilled from the paper's stored user answer. While the paper is being answered,
 * every edit is written into that UserAnswer and handed to submitTask. In check mode the fields
 * are read-only, and each row's background level marks its blank as right or wrong. The explain
 * section then lists the standard answer for each blank above the HTML explanation. checkResult
 * combines the per-blank outcomes into one result for the whole question.
 */
package com.nd.up91.module.exercise.type;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.CompletionAnswer;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.HtmlUtils;

import java.util.HashMap;
import java.util.Map;

/**问题类型：填空*/
public class CompletionRenderer extends AbstractQuestionView{

	private TextView bodyTv;
	private Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
	private Map<String, Integer> nameMap = new HashMap<String, Integer>();

	@Override
	public void renderBody(FrameLayout baseView, final Question question) {
		View bodyView = LayoutInflater.from(activity).inflate(R.layout.include_completion_body_view_default, null);
		bodyTv = (TextView)bodyView.findViewById(R.id.tv_question_body);
		final LinearLayout optionContent = (LinearLayout)bodyView.findViewById(R.id.ll_question_option);
		HtmlUtils.setHtmlText(bodyTv, 0, question.getBody(), activity);
		
		final PaperStatus global = getPaperStatus();
		final UserAnswer userAnswer = paper.getUserAnswerByQid(question.getQid());
		// The option container is emptied before filling, so any rows already in the inflated
		// layout are dropped and only the generated blanks remain.
		optionContent.removeAllViews();
		int fillCount = question.getStdAnswer().getFillAnswerCount();
		// i runs from 0, but answers are keyed from 1, hence the i+1 passed to getAnswer and to
		// the watcher. For example, the first blank is shown as "1" and reads answer 1.
		for (int i=0; i<fillCount; i++) {
			final View view = LayoutInflater.from(activity).inflate(R.layout.list_item_completion_default, null);
			final RelativeLayout itemView = (RelativeLayout)view.findViewById(R.id.rl_completion);
			final TextView indexTV = (TextView)view.findViewById(R.id.tv_option_order);
			final EditText answerET = (EditText)view.findViewById(R.id.tv_option_content);
			indexTV.setText(String.valueOf(i+1));
			answerET.setText(userAnswer.getAnswer(i+1));
			// This compares against CHECK_PAPER exactly, while the result colouring below uses
			// isPaperCheck(), so the two conditions are kept separately.
			if (global == PaperStatus.CHECK_PAPER) {
				answerET.setEnabled(false);
			} else {
				answerET.setEnabled(true);
				answerET.addTextChangedListener(new AnswerTextWatcher(i + 1, question, userAnswer));
			}
			// Background level 0 is the neutral state. The check step below raises it to 1 for a
			// right blank or 2 for a wrong one.
			itemView.getBackground().setLevel(0);
			if(getPaperStatus().isPaperCheck()) {
				// getFillResult takes the 0-based loop index and adds 1 itself.
				final AnswerResult result = getFillResult(i, question, userAnswer);
				if (result == AnswerResult.ERROR) {
					answerET.setTextColor(activity.getResources().getColor(
							R.color.question_error_index_txtcolor));
					itemView.getBackground().setLevel(2);
				} else if (result == AnswerResult.RIGHT) {
					itemView.getBackground().setLevel(1);
				}
			}
			// Gaining focus sets level 1 and losing it sets level 0, which replaces whatever level
			// the check step set for that row.
			answerET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						itemView.getBackground().setLevel(1);
					}else{
						itemView.getBackground().setLevel(0);
					}
				}
			});
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The dimension is read in pixels and truncated to int for the margin above each row.
			param.topMargin = (int) activity.getResources().getDimension(R.dimen.completion_item_space);
			optionContent.addView(view, param);
		}
		
		baseView.addView(bodyView);
	}

	@Override
	public void renderExplain(FrameLayout baseView, Question question) {
		// Outside check mode the explain container is hidden and nothing is inflated into it.
		if (getPaperStatus().isPaperCheck()) {
			baseView.setVisibility(View.VISIBLE);
			final View explainView = LayoutInflater.from(activity).inflate(R.layout.include_completion_explain_view_default, null);
			final LinearLayout optionContent = (LinearLayout)explainView.findViewById(R.id.ll_question_option);
			final TextView explainTv = (TextView)explainView.findViewById(R.id.tv_question_explain);
			optionContent.removeAllViews();
			int fillCount = question.getStdAnswer().getFillAnswerCount();
			for (int i=0; i<fillCount; i++) {
				final View view = LayoutInflater.from(activity).inflate(R.layout.list_item_completion_result_default, null);
				final TextView orderTV = (TextView)view.findViewById(R.id.tv_option_order);
				final TextView answerTV = (TextView)view.findViewById(R.id.tv_content);
				orderTV.setText(String.valueOf(i+1));
				// The standard answer is read with the same 1-based key as the user's blanks.
				answerTV.setText(question.getStdAnswer().getAnswer(i+1));
				final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.topMargin = (int) activity.getResources().getDimension(R.dimen.completion_explain_item_space);
				optionContent.addView(view, param);
			}
			HtmlUtils.setHtmlText(explainTv, 0, question.getExplan(), activity);
			baseView.addView(explainView);
		} else {
			baseView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Judges one blank. index is 0-based and is shifted to the 1-based key, and the
	 * CompletionAnswer compares the user's text for it. When the question or answer is null the
	 * result is UNDO.
	 */
	public AnswerResult getFillResult(int index, Question question, UserAnswer userAnswer) {
		if(question != null && userAnswer != null){
			final CompletionAnswer completionAnswer = question.getStdAnswer().getCompletionAnswer();
			return completionAnswer.userAnswerResult(index+1, userAnswer.getAnswer(index+1))
					? AnswerResult.RIGHT
					: AnswerResult.ERROR;

		}
		return AnswerResult.UNDO;
	}
	/**填空：未作答、错误、正确*/
	@Override
	public AnswerResult checkResult(Question question, UserAnswer userAnswer){
		
		// Each blank counts as answered only if its text is non-empty, and as correct if the
		// CompletionAnswer accepts it, even when it is empty. For example, with three blanks
		// filled as "a", "", "c" where only the first is correct, answerCount is 2 and
		// correctCount is 1, giving ERROR. With all three correct the result is RIGHT. With no
		// text and no correct blank it stays UNDO.
		if(question != null && userAnswer != null){
			AnswerResult answerResult = AnswerResult.UNDO;
			
			final CompletionAnswer completionAnswer = question.getStdAnswer().getCompletionAnswer();
			int fillCount = question.getStdAnswer().getFillAnswerCount();
			int answerCount = 0;
			int correctCount = 0;
			for(int i=0; i<fillCount; i++){
				final String ua = userAnswer.getAnswer(i+1);
				if(ua != null) {					
					if (ua.length() > 0) {
						answerCount ++;
					}
					if (completionAnswer.userAnswerResult(i+1, ua)) {						
						correctCount++;
					}
				}
			}
			// correctCount > 0 keeps a question with zero blanks from counting as RIGHT.
			if(correctCount > 0 && fillCount == correctCount){
				answerResult = AnswerResult.RIGHT;
			}else if(answerCount > 0 && fillCount != correctCount){
				answerResult = AnswerResult.ERROR;
			}
			
			return answerResult;			
		}
		return AnswerResult.UNDO;
	}
	
	/**
	 * Holds the 1-based blank number with the question and the shared UserAnswer. Only
	 * afterTextChanged acts.
	 */
	private class AnswerTextWatcher implements TextWatcher{

		int index;
		Question question;
		UserAnswer answer;
		
		public AnswerTextWatcher(int index, Question question, UserAnswer answer){
			this.index = index;
			this.question = question;
			this.answer = answer;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This runs on every text change, so each keystroke stores the full current text of
			// the blank and schedules another submit of the whole answer.
			answer.setCompletionAnswer(question, index, s.toString());
			submitTask.schedule(paper, answer);
		}
		
	};
}
