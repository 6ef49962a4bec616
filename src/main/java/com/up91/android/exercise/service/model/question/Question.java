/*
 * Holds one exercise question as mapped from server JSON through Jackson names and stored as an
 * ActiveAndroid row, together with the in-memory state of the user's answering. Its sub-questions
 * drive the answer objects. getUserAnswer and getCorrectAnswer build a UserAnswer sized to the
 * sub-question count and cache it. checkAnswer routes an option tap to the entry at the
 * sub-question's indexPosition, and parseAnswers walks the entries by index. Favor state and both
 * answer caches are plain fields, not columns.
 */
package com.up91.android.exercise.service.model.question;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.util.Log;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.UserAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are ActiveAndroid columns. The ones with a JsonProperty come from the server, and
 * the rest record local progress such as collection, note loading and answer changes.
 */
public class Question extends Model implements Serializable {


    @Column
    @JsonProperty("Id")
    private int questionId;
    @Column
    @JsonProperty("HasRight")
    private boolean hasRight;
    @Column
    private boolean isNewAnswerDone;
    @Column
    private boolean isAnswerChange;
    @Column
    private boolean isCollectType;
    @Column
    @JsonProperty("HasDone")
    private boolean hasDone;
    @Column
    @JsonProperty("ComplexBody")
    private String complexBody;
    @Column
    @JsonProperty("ComplexExplanation")
    private String complexExplanation;
    @Column
    @JsonProperty("CompletionSeconds")
    private int completionSeconds;
    @Column
    @JsonProperty("EasyWrongAnswer")
    private String easyWrongAnswer;
    @Column
    @JsonProperty("CorrectRate")
    private String correctRate;
    /**
     * Index i here lines up with entry i in both UserAnswer objects. getCorrectAnswer and
     * parseAnswers read this field directly, so they skip the rate copying done in
     * getSubQuestions.
     */
    @Column(collection = ArrayList.class,
            element = SubQuestion.class, isJsonText = true)
    @JsonProperty("SubQuestions")
    private List<SubQuestion> subQuestions;
    @Column
    @JsonProperty("SubjectQuestionTypeTitle")
    private String subjectQuestionTypeTitle;
    @Column
    private boolean hasGetNoteData;

    @Column
    private int collectResult;

    @Column
    @JsonProperty("CatalogName")
    private String catalogName;

    // 指示收藏状态，-1 没收藏，>= 0 已收藏，-2 无收藏结果
    private int mFavorResult = -1;

    /**
     * A freshly created or loaded instance starts with null here and fills it on the first
     * getUserAnswer call.
     */
    private UserAnswer mUserAnswer;

    /**
     * Cache for getCorrectAnswer. Once it is set, later setSubQuestions calls do not rebuild it.
     */
    private UserAnswer mCorrectUserAnswer;

    @Column
    private int ErrorQuestionType;


    @Column
    private String uid;


    /**
     * Holds a QuestionType code, returned by getBaseQuestionType and tested by getSubQuestions and
     * isGroup.
     */
    @Column
    @JsonProperty("BaseQuestionType")
    private int type;


    @Column
    @JsonProperty("SerialId")
    private String serialId;


    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public boolean isHasGetNoteData() {
        return hasGetNoteData;
    }

    public void setHasGetNoteData(boolean hasGetNoteData) {
        this.hasGetNoteData = hasGetNoteData;
    }



    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public int getCollectResult() {
        return collectResult;
    }

    public void setCollectResult(int collectResult) {
        this.collectResult = collectResult;
    }


    /**
     * Judges by the first sub-question only. A null or empty list gives false, and if sub 0 has
     * type COMPLETION (20) or BRIEF (25) it gives true, whatever the later subs are. Going through
     * getSubQuestions also copies the rate fields onto sub 0.
     */
    public boolean isSubjectQuestion(){
        if (getSubQuestions() == null || getSubQuestions().size() <= 0) {
            return false;
        }

        return !getSubQuestions().get(0).isObjective();
    }
    public boolean isNewAnswerDone() {
        return isNewAnswerDone;
    }

    public void setNewAnswerDone(boolean isNewAnswerDone) {
        this.isNewAnswerDone = isNewAnswerDone;
    }

    public void setIsAnswerChange(boolean isAnswerChange) {
        this.isAnswerChange = isAnswerChange;
    }

    public boolean isAnswerChange() {
        return isAnswerChange;
    }

    public boolean isCollectType() {
        return isCollectType;
    }

    public void setIsCollectType(boolean isCollectType) {
        this.isCollectType = isCollectType;
    }

    public boolean isHasDone() {
        return hasDone;
    }

    public void setHasDone(boolean hasDone) {
        this.hasDone = hasDone;
    }
    public int getErrorQuestionType() {
        return ErrorQuestionType;
    }

    public void setErrorQuestionType(int errorQuestionType) {
        ErrorQuestionType = errorQuestionType;
    }

    /**
     * Unlike getUserAnswer, this never creates the answer, so it returns null before the first
     * getUserAnswer or setUserAnswer call.
     */
    public UserAnswer getCurrentUserAnswer() {
        return mUserAnswer;
    }

    /**
     * Builds the answer on the first call with one entry per sub-question and caches it. While
     * subQuestions is null it returns null and tries again on the next call.
     */
    public UserAnswer getUserAnswer() {
        if (mUserAnswer == null && subQuestions != null) {
            mUserAnswer = UserAnswer.getUserAnswer(questionId, serialId, subQuestions.size());
        }
        return mUserAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        mUserAnswer = userAnswer;
    }

    /**
     * Builds the answer key once: each entry i gets sub-question i's answer string and type
     * through resetAnswer, then the whole object is given commit status 2. The loop runs over the
     * entry count of the object UserAnswer.newInstance returned when asked for subQuestions.size()
     * entries, so subQuestions must be set before the first call.
     */
    public UserAnswer getCorrectAnswer() {
        if (mCorrectUserAnswer == null) {
            mCorrectUserAnswer = UserAnswer.newInstance(questionId, serialId, subQuestions.size());

            List<UserAnswer.SubUserAnswer> subAnswers = mCorrectUserAnswer.getSubUserAnswers();
            for (int i = subAnswers.size() - 1; i >= 0; i--) {
                SubQuestion sub = subQuestions.get(i);
                UserAnswer.SubUserAnswer subAnswer = subAnswers.get(i);

                subAnswer.resetAnswer(sub.getAnswer(), sub.getType());
            }

            mCorrectUserAnswer.setCommitStatus(2);
        }

        return mCorrectUserAnswer;
    }

    /**
     * Asks each user-answer entry to parse itself by its sub-question's type, pairing sub i with
     * entry i. Going through getUserAnswer makes sure the answer exists before the loop reads it.
     */
    public void parseAnswers() {
        List<UserAnswer.SubUserAnswer> answers = getUserAnswer().getSubUserAnswers();
        for (int i = subQuestions.size() - 1; i >= 0; i--) {
            SubQuestion sub = subQuestions.get(i);
            answers.get(i).parseAnswers(sub.getType());
        }
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }


    public String getComplexBody() {
        return complexBody;
    }


    public String getComplexExplanation() {
        return complexExplanation;
    }


    public int getCompletionSeconds() {
        return completionSeconds;
    }


    public String getSubjectQuestionTypeTitle() {
        return subjectQuestionTypeTitle;
    }


    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getBaseQuestionType() {
        return type;
    }

    public void setSubQuestions(List<SubQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }

    /**
     * This copy runs on every call, not just once. It happens only when the type is one of the
     * three and both strings are non-empty, and only sub 0 receives the values. An empty
     * easyWrongAnswer with a set correctRate skips the copy entirely.
     */
    public List<SubQuestion> getSubQuestions() {
        // 单选、多选、判断题：把正确率和易错答案设置到第一道子题上
        if (type == QuestionType.SINGLE_CHOICE
                || type == QuestionType.MULTIPLE_CHOICE
                || type == QuestionType.TRUE_OR_FALSE) {

            if (!TextUtils.isEmpty(correctRate)
                    && !TextUtils.isEmpty(easyWrongAnswer)
                    && subQuestions != null
                    && subQuestions.size() > 0) {
                SubQuestion sub = subQuestions.get(0);
                sub.setCorrectRate(correctRate);
                sub.setEasyWrongAnswer(easyWrongAnswer);
            }
        }

        return subQuestions;
    }

    /**
     * With the default -1, hasFavorResult is true and hasFavor false. With 0 both are true, and
     * with -2 both are false.
     */
    public boolean hasFavorResult() {
        return mFavorResult != -2;
    }

    public boolean hasFavor() {
        return mFavorResult > -1;
    }

    public int getFavorResult() {
        return mFavorResult;
    }

    public void setFavorResult(int favorResult) {
        mFavorResult = favorResult;
    }

    /**
     * Does nothing when optionSelectIndex or the sub-question's indexPosition is negative.
     * Otherwise the sub-question's type, the option index and the selection flag go to the
     * user-answer entry at indexPosition, so that position must be below the entry count.
     */
    public void checkAnswer(final SubQuestion subquestion, int optionSelectIndex, boolean isSelect) {
        if (optionSelectIndex >= 0) {
            int postion = subquestion.getIndexPosition();

            if (postion >= 0) {
                getUserAnswer().getSubUserAnswers().get(postion)
                        .check(subquestion.getType(), optionSelectIndex, isSelect);
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * Reports a timeout once the answer's cost seconds reach completionSeconds, so 30 against a
     * limit of 30 already gives true. Each call also writes both numbers to the log.
     */
    public boolean isSubTimeOut() {
        Log.i("LLL", getUserAnswer().getCostSeconds() + " " + completionSeconds);
        return getUserAnswer().getCostSeconds() >= completionSeconds;
    }

    /**
     * A group is recognised by its own type code GROUP (50), not by how many sub-questions it has.
     */
    public boolean isGroup() {
        return type == QuestionType.GROUP;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }

    public String getEasyWrongAnswer() {
        return easyWrongAnswer;
    }

    public void setEasyWrongAnswer(String easyWrongAnswer) {
        this.easyWrongAnswer = easyWrongAnswer;
    }
}
