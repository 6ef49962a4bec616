/*
 * Models one question or question group: its body, options, score, time, standard answer, optional
 * sub-questions and parent link. Correctness checks go to the handler that QuestionTypeFactory
 * returns for mType. setStdAnswer derives the answer's option checks from its string through the
 * type, so the type should be set first; otherwise the checks are left as they were.
 */
package com.nd.up91.module.exercise.data;

import com.nd.up91.module.exercise.type.QuestionType;
import com.nd.up91.module.exercise.type.QuestionTypeFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements Serializable {
	private int mQid;
	private String mBody;
	private String mExplan;
	private QuestionType mType;
	private List<String> mOptions;
	private float mScore;   
	private int mSeconds;  
	private Answer mStdAnswer;   //标准答案  
	private List<Question> mSubQuestions;   //子问题 
	private Question mParentQuestion;
	
	/**
	 * True only for a non-empty sub-question list. Paper decides grouping by getType().isGroup()
	 * instead, and the two tests can disagree.
	 */
	public Boolean isQuestionGroup(){  //返回是否是题目组
		
		if(mSubQuestions != null && mSubQuestions.size() >0 )
			return true;
		else
			return false;
	}
	public AnswerResult  checkResult(UserAnswer answer){
		
		return QuestionTypeFactory.INSTANCE.getQuestionType(mType).checkResult(this, answer);
		
	}
	
	/**
	 * Creates the list on first use; the parent link of the added question is not set here.
	 */
	public void addSubQuestion(Question question) {
		
		if (mSubQuestions == null) {
			mSubQuestions = new ArrayList<Question>();
		}
		
		mSubQuestions.add(question);		
		
	}

	public int getQid() {
		return mQid;
	}

	public void setQid(int mId) {
		this.mQid = mId;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		this.mBody = body;
	}

	public String getExplan() {
		return mExplan;
	}

	public void setExplan(String explain) {
		this.mExplan = explain;
	}

	public QuestionType getType() {
		return mType;
	}

	public void setType(QuestionType type) {
		this.mType = type;
	}

	public List<String> getOptions() {
		return mOptions;
	}

	public void setOptions(List<String> options) {
		this.mOptions = options;
	}

	public float getScore() {
		return mScore;
	}

	public void setScore(float score) {
		this.mScore =score;
	}

	public int getSeconds() {
		return mSeconds;
	}

	public void setSeconds(int mSeconds) {
		this.mSeconds = mSeconds;
	}

	public Answer getStdAnswer() {
		return mStdAnswer;
	}

	public void setStdAnswer(Answer stdAnswer) {
		// With a type set, stdAnswer must be non-null. Changing the type afterwards does not
		// recompute these checks.
		if (mType != null) {
			List<Integer> checks = mType.changeAnswerToCheck(stdAnswer.getAnswer());
			stdAnswer.setChecks(checks);
		}		
		this.mStdAnswer = stdAnswer;
	}

	public List<Question> getSubQuestions() {
		return mSubQuestions;
	}

	public void setSubQuestions(List<Question> subQuestions) {
		this.mSubQuestions = subQuestions;
	}

	public Question getParentQuestion() {
		return mParentQuestion;
	}

	public void setParentQuestion(Question parentQuestion) {
		this.mParentQuestion = parentQuestion;
	}
}
