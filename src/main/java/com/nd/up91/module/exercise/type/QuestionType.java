/*
 * Lists the question types, each with an id, a display name and a default renderer. It also offers
 * type tests and two converters, which pass check lists and answer strings to the object
 * QuestionTypeFactory returns for the type.
 */
package com.nd.up91.module.exercise.type;

import java.util.List;

public enum QuestionType {
	/**
	 * 未知类型
	 */
	UNKNOWN(0, "未知", null),
	/**
	 * 单选题
	 */
	SINGLE_CHOICE(1, "单选题", new SingleChoiceRenderer()), 
	/**
	 * 多选题
	 */
	MULTIPLE_CHOICE(2, "多选题", new MultipleChoiceRenderer()),
	
	/**
	 * 判断题
	 */
	JUDGMENT(3, "判断题", new TrueFalseRenderer()),
	/**
	 * 填空题
	 */
	COMPLETION(4, "填空题", new CompletionRenderer()), 
	/**
	 * 简答题
	 */
	BRIEF(5, "简答题", new BriefQuestionView()),
	/**
	 * 套题
	 */
	GROUP(6, "套题", null),
	/**
	 * 单选带填空
	 */
	SINGLE_CHOICE_COMPLETION(7, "填空题", new CompletionRenderer()),
	;
	private int typeId;
	private String typeName;
	/**
	 * Null for UNKNOWN and GROUP.
	 */
	private QuestionRenderer mDefaultQuestionType;
	QuestionType(int typeId, String typeName, QuestionRenderer defaultQuestionType) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.mDefaultQuestionType = defaultQuestionType;
	}
	
	/**
	 * Enum constants are shared, so a new name is seen everywhere the constant is used.
	 */
	public void setName(String typeName) {
	    this.typeName = typeName;
	}
	
	public int getTypeId() {
		return typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public QuestionRenderer getDefaultQuestionType() {
		return mDefaultQuestionType;
	}
	
	/**是否是单选题**/
	public boolean isSingleChoice(){
	    // True for every type except MULTIPLE_CHOICE, including the non-choice types.
	    return this != MULTIPLE_CHOICE;
	}
	
	/**是否是多选题**/
    public boolean isMultChoice(){
        return this == MULTIPLE_CHOICE;
    }
	
	public boolean isObjective(){
	    return this != COMPLETION && this != BRIEF && this != SINGLE_CHOICE_COMPLETION;
	}
	
	/**
	 * SINGLE_CHOICE_COMPLETION is not counted here, though isObjective excludes it as well.
	 */
	public boolean isCompletion(){
	    return this == COMPLETION;
	}
	
	/**判断题**/
	public boolean isDetermine(){
	    return this == JUDGMENT;
	}
	
	public boolean isGroup(){
	    return this == GROUP;
    }
	
	public String changeCheckToAnswer(List<Integer> checks){
	    // The result may be null, which UserAnswer treats as a signal to keep its current answer.
	    return QuestionTypeFactory.INSTANCE.getQuestionType(this).convertChecksToAnswer(checks);
	}
	
	public List<Integer> changeAnswerToCheck(String answer){
	    return QuestionTypeFactory.INSTANCE.getQuestionType(this).convertAnswerToChecks(answer);
	}
}
