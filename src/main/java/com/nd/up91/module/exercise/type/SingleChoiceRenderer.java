/*
 * Renders a choice question: the HTML body, then one OptionItemView per option in an
 * OptionItemGroup. Each option's checked state comes from the stored UserAnswer. Clicks update
 * that answer and pass it to replyAnswer, except in check mode, where options are not clickable
 * and the standard answers are marked. The explain section shows the correct answer, the user's
 * result and the HTML explanation. Subclasses change the behaviour through getOptions,
 * isSingleMode, isShowAlpha and the two answer-conversion methods.
 */
package com.nd.up91.module.exercise.type;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.utils.HtmlUtils;
import com.nd.up91.module.exercise.view.widget.OptionItemGroup;
import com.nd.up91.module.exercise.view.widget.OptionItemView;

import java.util.ArrayList;
import java.util.List;

/**问题类型：单选*/
public class SingleChoiceRenderer extends AbstractQuestionView {

	protected TextView bodyView;
	protected OptionItemGroup optionGroup;
	
	/**
	 * Hook for the option texts. The base class uses the question's own options.
	 */
	protected List<String> getOptions(Question question) {
		return question.getOptions();
	}
	
	protected boolean isSingleMode() {
		return true;
	}
	
	protected boolean isShowAlpha() {
		return true;
	}

	@Override
	public void renderBody(FrameLayout baseView, Question question) {
		final View bodyLayout = LayoutInflater.from(activity).inflate(R.layout.include_single_body_view_default, null);
		bodyView = (TextView)bodyLayout.findViewById(R.id.tv_question_body);
		optionGroup = (OptionItemGroup)bodyLayout.findViewById(R.id.oig_question_opts);
		// The layout is attached to baseView before it is filled, so the options appear in a
		// container that is already on screen.
		baseView.addView(bodyLayout);

		final UserAnswer userAnswer = paper.getUserAnswerByQid(question.getQid());
		final boolean clickAble = !paper.getState().isPaperCheck();
		
		HtmlUtils.setHtmlText(bodyView, 0, question.getBody(), activity);
		optionGroup.setSingleMode(isSingleMode());
		List<String> options = getOptions(question);
		for (int i=0; i<options.size(); i++) {
			// Option i is checked when its index appears in the user's checks, and marked when its
			// index appears in the standard answer's checks during check mode.
			boolean checked = userAnswer.getChecks().contains(i);
			boolean remarkShow = paper.getState().isPaperCheck() && question.getStdAnswer().getChecks().contains(i);
			OptionItemView optionItem = new OptionItemView(activity);
			// Each item's mode follows the question's type, while the group's mode comes from
			// isSingleMode(), so overriding one does not change the other.
			optionItem.setSingleMode(!question.getType().isMultChoice());
			// The UserAnswer rides on the view's tag so that one shared listener body can find it
			// from the clicked view.
			optionItem.setTag(userAnswer);
			optionItem.setOptionItemViewId(i);
			optionItem.setContent(activity, options.get(i));
			optionItem.setClickAble(clickAble);
			optionItem.setChecked(checked);
			optionItem.setRemarkShow(remarkShow);
			optionItem.setShowAlpha(isShowAlpha());
			
			optionItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final OptionItemView selectedView = (OptionItemView) v;
					final UserAnswer selectedUserAnswer = (UserAnswer)v.getTag();
					if (selectedView != null && selectedUserAnswer != null) {
						// The item's own id and current checked state are recorded, and
						// replyAnswer then passes the updated answer to the paper.
						selectedUserAnswer.checkAnswer(selectedView.getOptionItemViewId(), selectedView.getChecked());
						replyAnswer(paper, selectedUserAnswer);
					}
				}
			});
			optionGroup.addOptionItem(optionItem); 
		}

		
	}

	@Override
	public void renderExplain(FrameLayout baseView, Question question) {
		if (getPaperStatus().isPaperCheck()) {
			baseView.setVisibility(View.VISIBLE);
			final View explainLayout = LayoutInflater.from(activity).inflate(R.layout.include_single_explain_view_default, null);
			final TextView resultView = (TextView)explainLayout.findViewById(R.id.tv_question_result);
			final TextView explainView = (TextView)explainLayout.findViewById(R.id.tv_question_explain);
			baseView.addView(explainLayout);
			
			final UserAnswer userAnswer = paper.getUserAnswerByQid(question.getQid());
			// The result comes from the question parameter, but the correct answer text on the
			// next line is read from the inherited question field.
			final AnswerResult answerResult = question.checkResult(userAnswer);
			resultView.setText(buildResultText(activity, answerResult, this.question.getStdAnswer().getAnswer(), userAnswer.getAnswer()));
			HtmlUtils.setHtmlText(explainView, 0, question.getExplan(), activity);
		} else {
			baseView.setVisibility(View.GONE);
		}
	}



	@Override
	public String convertChecksToAnswer(List<Integer> checks) {
		String answer = "";
		if (checks != null && checks.size() > 0) {
			// Only the first check is used, so [2] gives "C" and any further checks are ignored.
			answer = String.valueOf((char)(65 + checks.get(0)));				
		}
		return answer;
	}

	@Override
	public List<Integer> convertAnswerToChecks(String answer) {
		List<Integer> result = new ArrayList<Integer>();
		// Each character is offset from 'A', and only the range 0 to 25 is kept. For example, "AC"
		// gives [0, 2], while lowercase letters and other characters are dropped.
		for (int i=0; i<answer.length(); i++) {
			int index = answer.charAt(i) - 'A';
			if (index >= 0 && index < 26) {
				result.add(index);
			}
		}
		return result;
	}
	

	
	/**
	 * Builds the correct-answer line followed by a coloured status phrase. Undone answers use a
	 * fixed colour resource, and right or wrong answers use the result's own colour. The wrong
	 * case appends the user's answer, which is coloured too.
	 */
	public CharSequence buildResultText(Context context, AnswerResult result, String correctAnswer, String userAnswer) {
		final StringBuilder builder = new StringBuilder();
		Spannable retStr = null;
		builder.append("正确答案：").append(correctAnswer);
		if (result == AnswerResult.UNDO) {
			// The +5 skips the five spaces about to be appended, so only the phrase is coloured.
			// For example, with correctAnswer "B" the builder holds 6 chars, so the span starts at
			// 11 and ends at 15, covering the four-character phrase.
			final int start = builder.length() + 5;
			builder.append("     您未作答。");
			retStr = new Spannable.Factory().newSpannable(builder.toString());
			retStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.question_result_undo_color)), 
					start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else if (result == AnswerResult.RIGHT) {
			final int start = builder.length() + 5;
			builder.append("     您答对了");
			retStr = new Spannable.Factory().newSpannable(builder.toString());
			retStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(result.getReslutColor())), 
					start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else {
			final int start = builder.length() + 5;
			builder.append("     您错答为：").append(userAnswer);
			retStr = new Spannable.Factory().newSpannable(builder.toString());
			retStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(result.getReslutColor())), 
					start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return retStr;
	}
	
}
