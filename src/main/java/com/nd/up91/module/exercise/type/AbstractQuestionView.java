/*
 * Base question renderer; attach must run first, because the title, status and submit code all
 * read the activity and paper it stores. addTitleView draws a header showing the question's
 * position, coloured by the graded result when the paper is in check mode. checkResult grades by
 * exact string comparison. DelayedSubmitTask folds rapid answer changes into one
 * PAPER_REPLY_ANSWER notice sent through ExerciseManager.
 */
package com.nd.up91.module.exercise.type;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.callback.QuestionCallback;

import java.util.List;

/**
 * 试题Renderer抽象类, 实现了默认的add title的动作
 *
 */
public abstract class AbstractQuestionView implements QuestionRenderer {
	protected FragmentActivity activity;
	/**
	 * Set by addTitleView, not by attach.
	 */
	protected Question question;
	protected NotifyCallback callback;
	protected Paper paper;
	protected QuestionCallback viewListener;

	@Override
	public void attach(FragmentActivity activity, Paper paper, NotifyCallback callback ) {
		this.activity = activity;
		this.paper = paper;
		this.callback = callback;
	}

	/**
	 * 提供方法处理用户作答事件
	 */
	protected DelayedSubmitTask submitTask = new DelayedSubmitTask();
	
	// 200ms内的连续作答只提交最后一次
	class DelayedSubmitTask implements Runnable {

		long startTime;
		private Paper paper;
		private UserAnswer answer;
		boolean scheduled = false;

		/**
		 * The first call runs at once, but startTime has just been set, so run only posts itself.
		 * Later calls within the window refresh the data and timer without posting again.
		 */
		public void schedule(Paper paper, UserAnswer answer) {
			this.paper = paper;
			this.answer = answer;
			startTime = System.currentTimeMillis();
			if (!scheduled) {
				run();
				scheduled = true;
			}
		}

		@Override
		public void run() {
			// Example: with edits at 0 and 150 ms, the run at 200 ms sees 50 ms elapsed and
			// reposts. The run at 400 ms sees 250 ms and replies with the answer from 150 ms.
			if (System.currentTimeMillis() - startTime > 200) {
				replyAnswer(this.paper, this.answer);
				scheduled = false;
			} else {
				// A Handler created here binds to the current thread's Looper, so schedule must be
				// called on a thread that has one, such as the UI thread.
				new Handler().postDelayed(this, 200);
			}
		}
	}

	/**
	 * 需要添加标题的需要重写该方法
	 */
	@Override
	public void addTitleView(FrameLayout container,  Question question, int defaultIndex, int defaultCount, int index, int size) {
		this.question = question;
		View view = LayoutInflater.from(activity).inflate(R.layout.include_question_title_view_default, null);
		TextView indexView = (TextView) view.findViewById(R.id.tv_question_index);
		TextView titleView = (TextView) view.findViewById(R.id.tv_question_title);
		TextView resultView = (TextView) view.findViewById(R.id.tv_sub_quiz_top_result);
		container.addView(view);

		titleView.setText(question.getType().getTypeName());
		// Sub-questions show their parent's position.
		int qid = question.getParentQuestion()==null? question.getQid() : question.getParentQuestion().getQid(); // 取爷爷所在位置(如果有)           
    Integer quesIndex = paper.getShowIndexByQid(qid);
    int count = paper.getShowIndexCount();
    // Falls back to the caller's index and count when the paper has no show index for the qid or
    // reports a count of zero or less.
    if (quesIndex == null) {
      quesIndex = defaultIndex;
    }
    if (count <= 0) {
      count = defaultCount;
    }

		// 设置标题背景和答案
		if (this.getPaperStatus().isPaperCheck() ) {
			AnswerResult ar = question.checkResult(paper.getUserAnswerByQid(question.getQid()));
			view.setBackgroundColor(activity.getResources().getColor(ar.getTitleBackground()));
			// A size above one marks a sub-question, giving the form 3.1/10 rather than 3/10.
			indexView.setText(buildIndexText(size > 1, quesIndex, count, index, activity.getResources().getColor(ar.getTitleIndexColor()), activity.getResources().getColor(R.color.gray_99)));

			resultView.setVisibility(View.VISIBLE);
			resultView.setBackgroundResource(ar.getTitleRightIcon());
		} else {
			indexView.setText(buildIndexText(size > 1, quesIndex, count, index, activity.getResources().getColor(R.color.question_right_index_txtcolor), activity.getResources().getColor(R.color.gray_99)));
		}
	}

	public void replyAnswer(Paper paper, UserAnswer answer) {
		Bundle bundle = new Bundle();
		// The bundle carries the renderer's attached paper field.
		bundle.putSerializable("BkeyPaper", this.paper);
		bundle.putSerializable("BkeyAnswer", answer);
		ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_REPLY_ANSWER, bundle);
	}

	@Override
	public String convertChecksToAnswer(List<Integer> checks) {
		return null;
	}

	@Override
	public List<Integer> convertAnswerToChecks(String answer) {
		return null;
	}

	@Override
	public AnswerResult checkResult(Question question, UserAnswer answer) {
		AnswerResult ar = AnswerResult.UNDO;
		if (answer != null && question != null && answer.getQid() == question.getQid()) {
			String content = answer.getAnswer();
			if (content == null || content.length() == 0) {
				ar = AnswerResult.UNDO;
			} else {
				if (question.getType().isCompletion()) {
					// Blanks are compared in order and the loop stops at the first mismatch. With
					// three blanks and the second one wrong, i ends at 1, so the result is ERROR.
					int i = 0, iSize = question.getStdAnswer().getFillAnswerCount();
					for (; i < iSize; i++) {
						String stdAnswer = question.getStdAnswer().getAnswer(i);
						String userAnswer = answer.getAnswer(i);
						if (!stdAnswer.equals(userAnswer)) {
							break;
						}
					}
					ar = i == iSize ? AnswerResult.RIGHT : AnswerResult.ERROR;
				} else if (question.getStdAnswer().getAnswer().equals(content)) {
					ar = AnswerResult.RIGHT;
				} else {
					ar = AnswerResult.ERROR;
				}
			}
		}
		return ar;
	}

	protected PaperStatus getPaperStatus(){
		return this.paper.getState();
	}

	@Override
	public void setViewListener(QuestionCallback viewListener) {
		this.viewListener = viewListener;		
	}

	/**
	 * @param isSub : 是否是子题, true为子题
	 * @param index : 当前题所在的父题的index
	 * @param size : 父题所在paper或者father下的题目总数
	 * @param subIndex : 子题所在爷爷的所有子题中的index
	 * @param indexColor : 序号部分的颜色
	 * @param sizeColor : 总数部分的颜色
	 * */
	private CharSequence buildIndexText(boolean isSub, int index, int size, int subIndex, int indexColor, int sizeColor) {
		String str = String.format("%d/%d", index + 1, size);
		if (isSub) {
			str = String.format("%d.%d/%d", index + 1, subIndex+1, size);
		}
		// Example: index 2 of 10 gives "3/10" with len 1, so the index span covers "3" and the
		// smaller size-coloured span covers "/10", ending at 1 + 2 + 1 = 4. For "3.1/10", len is 3
		// and the span ends at 6.
		int len = str.indexOf('/');
		Spannable sp = new Spannable.Factory().newSpannable(str);

		sp.setSpan(new ForegroundColorSpan(indexColor), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(1.5f), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(sizeColor), len, String.valueOf(size).length()+len+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(0.8f), len, String.valueOf(size).length()+len+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
}
