/*
 * Holds one answer in one of three forms: option indexes whose correctness can be checked, a
 * string that is only displayed, or fill-in blanks delegated to CompletionAnswer. Each constructor
 * fills just one of the string and completion forms and leaves the other null, while mChecks
 * starts as an empty list.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Answer implements Serializable {
	private List<Integer> mChecks = new ArrayList<Integer>(); // 存储可判断是否正确的答案,单选题和多选题等。
	private String mAnswer;                                   // 存储不可判断是否正确,但可用于显示给用户看的答案。
	private CompletionAnswer mCompletionAnswer;				  // 用于存储填空题答案
	
	public Answer(String answer) {
		mAnswer = answer;
	}
	
	public Answer(CompletionAnswer answer) {
		mCompletionAnswer = answer;
	}
	
	/**
	 * Both fill-in accessors fall back to 0 or "" when no CompletionAnswer was given, so callers
	 * can use them on any question type without a null check.
	 */
	public int  getFillAnswerCount(){
		return (mCompletionAnswer == null) ? 0 : mCompletionAnswer.getFillAnswerCount();
	}
	
	public String getAnswer(int index) {
		return (mCompletionAnswer == null) ? "" :mCompletionAnswer.getAnswerByIndex(index);
	}
	
	public CompletionAnswer getCompletionAnswer () {
		return mCompletionAnswer;
	}
	
	public String getAnswer() {
		return mAnswer;
	}

	public void setAnswer(String answer) {
		this.mAnswer = answer;
	}

	public List<Integer> getChecks() {
		return mChecks;
	}

	public void setChecks(List<Integer> checks) {
		this.mChecks = checks;
	}
}
