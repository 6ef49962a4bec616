/*
 * Serializable holder for what a question screen needs: course id, the current position in a list
 * of question ids, a second id list, a ShowPolicy, the race unusual and continue states, and
 * optional serial id, exercise type, wrong-question groups, question scores and a total count.
 * Four constructors fill the same seven core fields and differ only in which optional fields they
 * add. The remaining fields start as null, 0 or false and can change only through setters, where
 * setters exist. getErrorQuestionType holds the only logic: it looks up the current question's id
 * among the wrong-question groups.
 */
package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.paper.QuestionScore;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance needs the held lists, ShowPolicy and state objects to be serializable
 * too, because they are ordinary non-transient fields.
 */
public class QuestionParam implements Serializable {

    private int mCourseId;
    /**
     * Index into mQuestionIds of the current question. getErrorQuestionType calls
     * mQuestionIds.get(mPosition), so the index must be in range there.
     */
    private int mPosition;
    private List<Integer> mQuestionIds;
    private List<Integer> mAllQuestionIds;
    private ShowPolicy mShowPolicy;
    private RaceUnusualState mRaceUnusualState;
    private RaceContinueState mRaceContinueState;
    private ExerciseType exerciseType;
    private String serialId;

    /**
     * Groups of question ids, each with a type. Only the nine-argument constructor sets this
     * field.
     */
    private List<ErrorQuestion> errorQuestionList;

    private boolean isSubjectiveExplain;

    /**
     * No constructor fills this field; it is set only through setTotalCount, and questionScoreList
     * is likewise set only through its setter.
     */
    private int totalCount;

    public List<QuestionScore> getQuestionScoreList() {
        return questionScoreList;
    }

    public void setQuestionScoreList(List<QuestionScore> questionScoreList) {
        this.questionScoreList = questionScoreList;
    }

    private List<QuestionScore> questionScoreList;

    public boolean isSubjectiveExplain() {
        return isSubjectiveExplain;
    }

    public void setSubjectiveExplain(boolean subjectiveExplain) {
        isSubjectiveExplain = subjectiveExplain;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 获取当前题目的错题类型
     * @return 错题类型，找不到时为 -1
     */
    public int getErrorQuestionType(){
        // A null or empty group list returns -1 without touching mQuestionIds or mPosition.
        if(errorQuestionList!=null && errorQuestionList.size()>0){
            for(ErrorQuestion errorQuestion:errorQuestionList){
                // Groups whose id list is null or empty are skipped.
                if(errorQuestion.getQuestionId()!=null && errorQuestion.getQuestionId().size()>0){
                    // The first group that contains the current id wins, so group order matters
                    // when an id appears in several groups. For example, mQuestionIds [11, 22, 33]
                    // with mPosition 1 gives id 22, and groups typed 1 with [5] and 2 with [22,
                    // 40] return 2.
                    if(errorQuestion.getQuestionId().contains(mQuestionIds.get(mPosition))){
                        return errorQuestion.getType();
                    }
                }
            }
        }
        return -1;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    /**
     * Core constructor: serialId, exerciseType and errorQuestionList stay null.
     */
    public QuestionParam(int mCourseId, int mPosition, List<Integer> mQuestionIds, List<Integer> mAllQuestionIds, ShowPolicy mShowPolicy, RaceUnusualState mRaceUnusualState, RaceContinueState mRaceContinueState) {
        this.mCourseId = mCourseId;
        this.mPosition = mPosition;
        this.mQuestionIds = mQuestionIds;
        this.mAllQuestionIds = mAllQuestionIds;
        this.mShowPolicy = mShowPolicy;
        this.mRaceUnusualState = mRaceUnusualState;
        this.mRaceContinueState = mRaceContinueState;
    }

    public String getSerialId() {
        return serialId;
    }

    public QuestionParam(int mCourseId,
                         int mPosition,
                         List<Integer> mQuestionIds,
                         List<Integer> mAllQuestionIds,
                         ShowPolicy mShowPolicy,
                         RaceUnusualState mRaceUnusualState,
                         RaceContinueState mRaceContinueState,
                         String serialId) {
        this.mCourseId = mCourseId;
        this.mPosition = mPosition;
        this.mQuestionIds = mQuestionIds;
        this.mAllQuestionIds = mAllQuestionIds;
        this.mShowPolicy = mShowPolicy;
        this.mRaceUnusualState = mRaceUnusualState;
        this.mRaceContinueState = mRaceContinueState;
        this.serialId = serialId;
    }

    /**
     * Adds serialId and the wrong-question groups that getErrorQuestionType searches.
     */
    public QuestionParam(int mCourseId,
                         int mPosition,
                         List<Integer> mQuestionIds,
                         List<Integer> mAllQuestionIds,
                         ShowPolicy mShowPolicy,
                         RaceUnusualState mRaceUnusualState,
                         RaceContinueState mRaceContinueState,
                         String serialId,
                         List<ErrorQuestion> errorQuestionList) {
        this.mCourseId = mCourseId;
        this.mPosition = mPosition;
        this.mQuestionIds = mQuestionIds;
        this.mAllQuestionIds = mAllQuestionIds;
        this.mShowPolicy = mShowPolicy;
        this.mRaceUnusualState = mRaceUnusualState;
        this.mRaceContinueState = mRaceContinueState;
        this.serialId = serialId;
        this.errorQuestionList = errorQuestionList;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /**
     * Adds only the exercise type; serialId stays null unless setSerialId is called later.
     */
    public QuestionParam(int mCourseId, int mPosition, List<Integer> mQuestionIds, List<Integer> mAllQuestionIds, ShowPolicy mShowPolicy, RaceUnusualState mRaceUnusualState, RaceContinueState mRaceContinueState, ExerciseType exerciseType) {
        this.mCourseId = mCourseId;
        this.mPosition = mPosition;
        this.mQuestionIds = mQuestionIds;
        this.mAllQuestionIds = mAllQuestionIds;
        this.mShowPolicy = mShowPolicy;
        this.mRaceUnusualState = mRaceUnusualState;
        this.mRaceContinueState = mRaceContinueState;
        this.exerciseType = exerciseType;
    }

    public int getCourseId() {
        return mCourseId;
    }

    public int getPosition() {
        return mPosition;
    }

    public List<Integer> getQuestionIds() {
        return mQuestionIds;
    }

    public List<Integer> getAllQuestionIds() {
        return mAllQuestionIds;
    }

    public ShowPolicy getShowPolicy() {
        return mShowPolicy;
    }

    public RaceUnusualState getRaceUnusualState() {
        return mRaceUnusualState;
    }

    public RaceContinueState getRaceContinueState() {
        return mRaceContinueState;
    }
}
