/*
 * Stores fill-in-the-blank answers as groups, each pairing a list of blank indexes with a list of
 * answer strings. A standard answer is assembled with addSubCompletionAnswer. The copy constructor
 * builds a blank user answer with the same index layout, which setAnswerByIndex then fills.
 * Lookups by blank index scan the groups in order.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompletionAnswer implements Serializable{
	
	private List<SubCompletionAnswer> mComAnswerList = new ArrayList<CompletionAnswer.SubCompletionAnswer>();

	public CompletionAnswer(){
		
	}
	
	/**
	 * The question must have a standard answer. Only the index layout is copied, with each slot
	 * set to "", so std groups [1,2] and [3] give answers ["",""] and [""]; with no completion
	 * answer the list stays empty.
	 */
	public CompletionAnswer(Question question) { //拷贝副本
		
		Answer answer = question.getStdAnswer();
		CompletionAnswer  comAnswer = answer.getCompletionAnswer();
		
		if (comAnswer != null) {
			
			for (SubCompletionAnswer subComAnswer : comAnswer.mComAnswerList) {
				int length = subComAnswer.mIndexs.size();
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					list.add("");
				}
				mComAnswerList.add(new SubCompletionAnswer(
						subComAnswer.mIndexs, list));				
			}
		}
	}
	
	public void addSubCompletionAnswer(List<Integer> indexs,List<String> answerList) {
		SubCompletionAnswer subAnswer = new SubCompletionAnswer(indexs, answerList);
		mComAnswerList.add(subAnswer);
	}
	
	/**
	 * Counts blanks, not groups: groups with indexes [1,2] and [3] give 3.
	 */
	public int getFillAnswerCount() {
		int count = 0;
		for ( SubCompletionAnswer c : mComAnswerList) {
			count += c.mIndexs.size();
		}
		return count;
	}
	
	/**
	 * Joins every answer string of every group in order with no separator between them.
	 */
	public String getAnswer() {
		StringBuffer mAnswer = new StringBuffer();
		for (SubCompletionAnswer subComAnswer : mComAnswerList) {
			if (subComAnswer.mAnswers != null) {
				for (String a : subComAnswer.mAnswers) {
					mAnswer.append(a);
				}
			}
		}
		return mAnswer.toString();
	}
	
	/**
	 * Returns the answer at the same position as the index within the first group that holds it.
	 * It returns "" when no group holds the index.
	 */
	public String getAnswerByIndex(int index) {
		for (SubCompletionAnswer subComAnswer : mComAnswerList) {
			if (subComAnswer.mIndexs != null) {
				int i = 0;
				for (int f : subComAnswer.mIndexs) {
					if (index == f) {
						return (subComAnswer.mAnswers == null)?"":subComAnswer.mAnswers.get(i);
					}
					++i;
				}
			}
		}
		return "";   //empty String
	}
	
	/**
	 * Unlike the getter, this writes every group holding the index, not just the first, and it
	 * reports true even when nothing matched.
	 */
	public boolean setAnswerByIndex(int index, String answer) {
		for (SubCompletionAnswer subComAnswer : mComAnswerList) {
			if (subComAnswer.mIndexs != null) {
				int i = 0;
				for (int f : subComAnswer.mIndexs) {
					if (index == f) {
						subComAnswer.mAnswers.set(i,answer);
					}
					++i;
				}
			}
		}
		return true;
	}
	
	/**
	 * Only the first group holding the index decides, and any string in that group counts
	 * regardless of position: with indexes [1,2] and answers ["a","b"], (2,"a") is true. An index
	 * no group holds gives false, and answer must be non-null.
	 */
	public boolean userAnswerResult(int index, String answer) {
		for (SubCompletionAnswer subComAnswer : mComAnswerList) {
			if (subComAnswer.mIndexs != null) {
				int i = 0;
				for (int f : subComAnswer.mIndexs) {
					if (index == f) {
						for (String a : subComAnswer.mAnswers) {
							if (answer.equals(a)) {
									return true;
							}
						}
						// 第一个匹配的下标没有相同答案即判为错
						return false;
					}
					++i;
				}
			}
		}
		return false; 
	}
	
	/**
	 * Copies the given lists into its own, so later changes to the caller's lists do not reach
	 * this group.
	 */
	class SubCompletionAnswer implements Serializable{
		private List<Integer> mIndexs = new ArrayList<Integer>();
		private List<String> mAnswers = new ArrayList<String>();
		
		SubCompletionAnswer(List<Integer> indexs, List<String> answers) {
			
			if (indexs.size() > answers.size()) {
			}
			
			mIndexs.addAll(indexs);
			mAnswers.addAll(answers);
		}
		
	}
}
