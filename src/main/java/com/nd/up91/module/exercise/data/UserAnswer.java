/*
 * Keeps one user's answer to one question in two linked forms: a list of chosen option indices and
 * an answer string. The two are converted into each other through the question type's
 * changeCheckToAnswer and changeAnswerToCheck. Fill-in answers are held separately in a
 * CompletionAnswer, which getAnswer reads for the COMPLETION type. Grading comes from the Question
 * via getResult(Question), and within this class the stored result code changes only through
 * setAnswer and setResult.
 */
package com.nd.up91.module.exercise.data;

import com.nd.up91.module.exercise.type.QuestionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户作答实体
 */
public class UserAnswer implements Serializable {

    
    private int mQid;
    private String mAnswer = "";
    /**试题结果 0表示未作答,1表示回答正确,2表示回答错误**/
    private int mResult = 0;
    /**非完型选择题的选项列表**/
    private List<Integer> mChecks = new ArrayList<Integer>();
    
    private int mUseSecs;
    private boolean mSubmited;
    private CompletionAnswer mCompletionAnswer;
    
    private boolean mRemark;
    private float mScore;
    private QuestionType mType;
    
    /**
     * Leaves mType null, so setType must be called before checkAnswer or either getAnswer, which
     * use the type without a null check.
     */
    public UserAnswer(){}
    
    public UserAnswer(int qid, QuestionType type){
        mQid = qid;
        mType = type;
    }
    
    public int getResult() {
        return mResult;
    }
    
    /**
     * 检测是否选中，也可用于设置用户答案
     * @param index
     * @param checked
     */
    public void checkAnswer(int index, boolean checked) {
        // isSingleChoice is true for every type but MULTIPLE_CHOICE, so all other objective types
        // clear the list before adding. A negative index skips to the final conversion and leaves
        // the list unchanged.
        if (index >= 0 && mType.isObjective()) { // 选择类型
            int iIndexFind = mChecks.indexOf(index);
            if (mType.isSingleChoice()) {
                mChecks.clear();
                if(checked) 
                    mChecks.add(index);
            }
            else if (mType.isMultChoice()) {
                // Example: from [2], checking 0 gives [0, 2], and then unchecking 2 gives [0].
                // Re-checking an index already present, or unchecking one that is absent, changes
                // nothing.
                if (iIndexFind < 0 && checked) {
                    mChecks.add(index);
                } else if (iIndexFind >= 0 && checked == false) {
                    // Boxing makes remove drop the value rather than the element at that position.
                    // On [1, 3], remove(3) with an int would be out of range.
                    Integer iIndex = new Integer(index);
                    mChecks.remove(iIndex);
                }
                Collections.sort(mChecks);
            }
            // A null from the converter leaves the previous answer string in place.
            String strAnswer = mType.changeCheckToAnswer(mChecks);
            if(strAnswer != null)
                mAnswer = strAnswer;
        } else {
            if (index >= 0) {
                mChecks.indexOf(index);
                mChecks.clear(); // 永远只有1个
                if (checked)
                    mChecks.add(index);
            }
            String strAnswer = mType.changeCheckToAnswer(mChecks);
            if(strAnswer != null)
                mAnswer = strAnswer;
        }
    }
    
    public void  setCompletionAnswer(Question question, int index, String value){
        // Created on first use from the question passed at that call; later calls reuse it and
        // ignore their question argument.
        if (mCompletionAnswer == null){
            mCompletionAnswer = new CompletionAnswer(question);
        }
        mCompletionAnswer.setAnswerByIndex(index, value);
    }
    
    public CompletionAnswer getCompletionAnswer(){
        return mCompletionAnswer;
    }

    /**
     * 
     * @param index
     * @return 返回index对应的答案值
     */
    public String getAnswer(int index){
        String strAnswer = "";
        // Only the COMPLETION type answers by blank. Other types, a missing completion answer or a
        // null blank all yield the empty string.
        if(mType.isCompletion() && mCompletionAnswer != null){
            strAnswer = this.mCompletionAnswer.getAnswerByIndex(index);
        }
        return strAnswer == null ? "" : strAnswer;
    }
   
    public String getAnswer(){
    	// SINGLE_CHOICE_COMPLETION is not isCompletion, so it reads the plain string.
    	if (mType.isCompletion()) {
    		return mCompletionAnswer != null ? mCompletionAnswer.getAnswer() : "";
    	} else {
    		return mAnswer;
    	}
    }

    /**
     * 设置完型填空题答案
     * */
    public void setAnswer(CompletionAnswer answer){
        this.mCompletionAnswer = answer;
    }

    public void setAnswer(String strAnswer) {
        // With no type set, only the string is stored and the check list is left as it is.
        if (mType != null) {
            if (!mType.isObjective()) {
                mResult = 3; // 标记为已做
            }

            List<Integer> listTemp = mType.changeAnswerToCheck(strAnswer);
            if (listTemp != null)
                mChecks = listTemp;
        }

        mAnswer = strAnswer;
    }
    
    /**当前用户的答案是否正确**/
    public int getResult(Question question){
        // Maps RIGHT to 1, ERROR to 2, and any other verdict or a null question to 0, without
        // storing the value.
        int iResult = 0;
        if(question != null){
            AnswerResult ar = question.checkResult(this);
            if(ar == AnswerResult.RIGHT)
                iResult = 1;
            else if(ar == AnswerResult.ERROR)
                iResult = 2;
        }
        return iResult;
    }
    
    public void setResult(int result){
    	this.mResult = result;
    }
    
    public List<Integer> getChecks(){
        // Rebuilds the list lazily when it is empty but a string exists, for example after a
        // setAnswer whose conversion returned null.
        if(mChecks.size() == 0 && mAnswer.length() > 0 && mType != null){
            // The check list is kept when the converter returns null.
            List<Integer> listTemp = mType.changeAnswerToCheck(mAnswer);
            if (listTemp != null)
                mChecks = listTemp;
        }
        return mChecks;
    }
    

    public boolean isSubmited() {
        return mSubmited;
    }

    public void setSubmited(boolean mSubmited) {
        this.mSubmited = mSubmited;
    }

    public boolean isRight() {
        // Only code 1 counts; 0, 2 and the 3 set by setAnswer all return false.
        return mResult == 1;
    }

    public int getQid() {
        return mQid;
    }

    public void setQid(int qid) {
       this.mQid = qid;
    }
   
    public QuestionType getType() {
        return mType;
    }
    
    public void setType(QuestionType type) {
        this.mType = type;
    }
   
    public int getUseSecs() {
        return mUseSecs;
    }
    
    public void setUseSecs(int useSecs) {
        this.mUseSecs = useSecs;
    }
    
    public float getScore() {
        return mScore;
    }
    
    public void setScore(float score) {
        this.mScore = score;
    }
    
    public boolean isRemark() {
        return mRemark;
    }
    
    public void setRemark(boolean remark) {
        this.mRemark = remark;
    }
}
