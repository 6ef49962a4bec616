/*
 * Stores one user's answer to a question as an ActiveAndroid row and exchanges it as JSON, holding
 * one SubUserAnswer per sub-question. getUserAnswer loads a saved row through ExerciseDao or
 * builds a fresh one with empty sub-answers. check and parseAnswers convert between chosen option
 * indexes and answer codes, where 'A' plus the index gives a letter. isCorrectAnswer grades each
 * sub-answer against a reference answer and stores result 1 or 2 on it, and checkCorrectAnswer
 * turns that into the overall state. commitStatus and selectPosition carry no column annotation,
 * so they live only in memory.
 */
package com.up91.android.exercise.service.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.util.StringUtils;
import com.up91.android.exercise.view.common.TimeSync;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAnswer extends Model implements Serializable {

    @Column
    @JsonProperty("QuestionId")
    private int questionId;
    @Column
    @JsonProperty("CostSeconds")
    private int costSeconds;
    @Column(name = "answerState")
    private AnswerState answerState;

    /**
     * Index into subUserAnswers read by getSelSubUserAnswer. It has no column, so it is not stored
     * with the row.
     */
    private int selectPosition;

    public boolean isAnswerChange() {
        return isAnswerChange;
    }
    public void setAnswerChange(boolean answerChange) {
        isAnswerChange = answerChange;
    }
    public int getSelectPosition() {
        return selectPosition;
    }
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
    /**
     * A stored flag kept apart from commitStatus; hasCommit and canCheck never read it.
     */
    @Column
    private boolean isAnswerChange;
    public boolean isCommit() {
        return isCommit;
    }
    public void setIsCommit(boolean isCommit) {
        this.isCommit = isCommit;
    }
    @Column
    private boolean isCommit;
    /**
     * Together with questionId, this is the key getUserAnswer uses to find a saved answer.
     */
    @Column
    private String serialId;
    public String getSerialId() {
        return serialId;
    }
    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }
    /**
     * Returns a new instance that shares the same subUserAnswers list object, so edits to
     * sub-answers through the copy show in the original. serialId, answerTime, isCommit,
     * isAnswerChange and selectPosition are not copied and keep their defaults.
     */
    public UserAnswer copy(){
        UserAnswer userAnswer = new UserAnswer();
        userAnswer.questionId = questionId;
        userAnswer.costSeconds = costSeconds;
        userAnswer.answerState = answerState;
        userAnswer.uid = uid;
        userAnswer.courseId = courseId;
        userAnswer.raceId = raceId;
        userAnswer.subUserAnswers = subUserAnswers;
        userAnswer.isShowExplanation = isShowExplanation;
        userAnswer.isSetIWill = isSetIWill;
        userAnswer.answerState = this.answerState;
        userAnswer.commitStatus = this.commitStatus;
        return userAnswer;
    }
    @Column
    private boolean isSetIWill;
    public boolean isSetIWill() {
        return isSetIWill;
    }

    public void setSetIWill(boolean setIWill) {
        isSetIWill = setIWill;
    }

    public boolean isShowExplanation() {
        return isShowExplanation;
    }

    public void setShowExplanation(boolean showExplanation) {
        isShowExplanation = showExplanation;
    }

    @Column
    private boolean isShowExplanation;

    public UserAnswer() {
    }

    /**
     * Starts the answer in state NONE with subAnswerSize fresh sub-answers, each with an empty
     * answer and no checks. A size of zero or less leaves the list empty, and then
     * getSelSubUserAnswer and needCommitNow throw on get(0).
     */
    public static UserAnswer newInstance(int questionId, String serialId, int subAnswerSize ){
        UserAnswer ua = new UserAnswer();
        ua.setUid(AssistModule.INSTANCE.getUserState().getUid()+"");
        ua.questionId = questionId;
        ua.subUserAnswers = new ArrayList<>();
        ua.answerState = AnswerState.NONE;
        ua.setCourseId(TimeSync.screenWidth);
        ua.setRaceId(TimeSync.screenHeight);
        ua.setSerialId(serialId);
        for (int i = 0; i < subAnswerSize; i++){
            ua.subUserAnswers.add(new SubUserAnswer());
        }
        return ua;
    }

    /**
     * 查询或者构建一个useranser
     */
    public static UserAnswer getUserAnswer(int questionId, String serialId, int subAnswerSize){
        // subAnswerSize is used only when nothing is found, so a loaded row keeps its own
        // sub-answer count.
        UserAnswer ua = ExerciseDao.queryUserAnswer(questionId, serialId);
        if (ua == null) {
            ua = newInstance(questionId, serialId, subAnswerSize);
        }
        return ua;
    }

    /**
     * Stores the given list as passed and leaves uid, course, race and serial ids unset.
     */
    public UserAnswer(int questionId, List<SubUserAnswer> subUserAnswers, AnswerState answerState) {
        this.questionId = questionId;
        this.subUserAnswers = subUserAnswers;
        this.answerState = answerState;
    }

    public int getQuestionId() {
        return questionId;
    }

    /**
     * isCorrectAnswer passes this object's answer first and the reference answer second. A
     * subjective sub-question is right only when this answer is "1", whatever the reference says;
     * an objective one needs both strings non-null and equal.
     */
    private boolean isSubCorrectAnswer(boolean isObjective, String answer, String userAnswer) {
        if (!isObjective) {
            return "1".equals(answer);
        }
        if (answer != null && userAnswer != null)
        {
            return answer.equals(userAnswer);
        }
        return false;
    }

    public int getCostSeconds() {
        return costSeconds;
    }
    public String getAnswerTime() {
        return answerTime;
    }

    public List<SubUserAnswer> getSubUserAnswers() {
        return subUserAnswers;
    }

    /**
     * Throws IndexOutOfBoundsException when selectPosition is not below the list size.
     */
    public SubUserAnswer getSelSubUserAnswer(){

        return subUserAnswers.get(this.selectPosition);
    }

    public AnswerState getAnswerState() {
        return answerState;
    }

    public void setCostSeconds(int costSeconds) {
        this.costSeconds = costSeconds;
    }

    public void setAnswerState(AnswerState answerState) {
        this.answerState = answerState;
    }

    @Column(name = "uid")
    private String uid;
    @Column
    private int raceId;
    @Column
    private int courseId;
    /**
     * Saved in the row as JSON text and exchanged as Answers. The no-argument constructor leaves
     * it null, and every method that iterates it throws NullPointerException until it is set,
     * except isHasAnswerQuestion, which checks for null.
     */
    @Column(collection = ArrayList.class, element = SubUserAnswer.class, isJsonText = true)
    @JsonProperty("Answers")
    private List<SubUserAnswer> subUserAnswers;
    @Column
    @JsonProperty("AnswerTime")
    private String answerTime;

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void checkCorrectAnswer(List<SubQuestion> subQuestions, UserAnswer rightUserAnswer) {
        // Grading sets each sub-answer's result as a side effect before the overall state is
        // chosen.
        boolean isRight = isCorrectAnswer(subQuestions, rightUserAnswer);
        if (isRight) {
            setAnswerState(AnswerState.RIGHT);
        } else {
            setAnswerState(AnswerState.WRONG);
        }
    }

    /**
     * Joins the sub-answers with '&': answers "AC", "" and "B" give "AC&&B". Each item is prefixed
     * with '&' and the leading one is dropped afterwards; an empty list gives an empty string.
     */
    public String genAnswerCode() {
        StringBuilder ret = new StringBuilder();
        for(SubUserAnswer sub: subUserAnswers){
            ret.append("&").append(sub.answer);
        }
        return ret.length() > 0 ? ret.substring(1) : "";
    }

    public List<String> genAnswerList() {
        List<String> list = new ArrayList<>();
        for(SubUserAnswer sub: subUserAnswers){
            list.add(sub.getAnswer());
        }
        return list;
    }

    /**
     * Unequal sub-answer counts return false at once, without touching any result. Otherwise every
     * sub-answer is graded, even after a wrong one, storing 2 for wrong and 1 for right.
     * subQuestions must hold at least as many entries, or get throws IndexOutOfBoundsException.
     */
    public boolean isCorrectAnswer(List<SubQuestion> subQuestions, UserAnswer rightUserAnswer) {
        boolean ret = true;
        if (subUserAnswers.size() != rightUserAnswer.subUserAnswers.size()){
            return false;
        }
        for(int i=subUserAnswers.size() - 1; i>=0; i--){
            SubQuestion sub = subQuestions.get(i);
            if (!isSubCorrectAnswer(sub.isObjective(), subUserAnswers.get(i).answer, rightUserAnswer.subUserAnswers.get(i).answer)) {
                ret = false;
                subUserAnswers.get(i).setResult(2);
            } else {
                subUserAnswers.get(i).setResult(1);
            }
        }
        return ret;
    }

    /**
     * A commitStatus of 1 or more counts as committed and 0 as checkable; a negative value
     * satisfies neither hasCommit nor canCheck.
     */
    public boolean hasCommit() {
        return commitStatus >= 1;
    }

    public void setCommitStatus(int commitStatus) {
        this.commitStatus = commitStatus;
    }

    public int getCommitStatus() {
        return commitStatus;
    }

    public boolean canCheck() {
        return commitStatus == 0;
    }

    private int commitStatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * True when there are several sub-answers or the type is not single choice. For a lone
     * single-choice sub-answer, needCommitNow decides instead.
     */
    public boolean needSubmitByUser(int type){
        return subUserAnswers.size() > 1 || !QuestionType.isSingleChoice(type);
    }

    /**
     * Only a single-choice answer with at most one sub-answer commits at once, and only after its
     * first sub-answer has a check. With an empty list, get(0) throws IndexOutOfBoundsException.
     */
    public boolean needCommitNow(int type){
        boolean result = false;
        if(subUserAnswers.size() <= 1 && QuestionType.isSingleChoice(type)){
            result = subUserAnswers.get(0).getChecks().size() > 0;
        }
        return result;
    }

    /**
     * 是否可以提交作业
     * @return 作业是否可以提交
     */
    public boolean isAnswerCanCommit() {
        // An empty list gives false. Otherwise every sub-answer needs a non-empty answer, and a
        // null answer throws NullPointerException. The &= keeps looping after a false result but
        // can never turn it back to true.
        boolean result = false;
        if (!subUserAnswers.isEmpty()) {
            result = true;
            for (SubUserAnswer subUserAnswer : subUserAnswers) {
                result &= subUserAnswer.getAnswer().length() > 0;
            }
        }
        return result;
    }

    /**
     * One sub-question's answer: checks holds the chosen option indexes, answer holds the matching
     * code string, and result holds the grade.
     */
    public static class SubUserAnswer implements Serializable {

        @Column
        @JsonProperty("Checks")
        private List<Integer> checks;
        @Column
        @JsonProperty("Answer")
        private String answer;

        @Column
        @JsonProperty("Result")
        private int result;       //1：代表对。 2：代表错。 0：代表没有处理。
        private float maxScore;
        @Column
        @JsonProperty("Score")
        private float score;

        /**
         * Private, so sub-answers are created by UserAnswer code; this one starts with an empty
         * answer and an empty checks list.
         */
        private SubUserAnswer() {
            this.answer = "";
            this.checks = new ArrayList<>();
        }

        private SubUserAnswer(String answer, int result) {
            this.answer = answer;
            this.result = result;
            checks = new ArrayList<>();
        }
        public float getMaxScore() {
            return maxScore;
        }
        /**
         * With a positive maxScore, a score below 60% of it is wrong: maxScore 5 and score 2.9 is
         * wrong, since 2.9 is below 3.0. With maxScore 0 or less the fixed bar is 60, so a score
         * of 59.5 is wrong.
         */
        public boolean isAnswerWrong(){
            return (maxScore > 0 && score < maxScore * 0.6) || (maxScore <=0 && score < 60);
        }
        public void clearChecks() {
            if (checks != null) {
                checks.clear();
            }
        }

        public void setMaxScore(float maxScore) {
            this.maxScore = maxScore;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
        public List<Integer> getChecks() {
            return checks;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }


        /**
         * parseAnswers appends without clearing, so any checks already present stay ahead of the
         * newly parsed ones.
         */
        public void resetAnswer(String answer, int type){
            this.answer = answer;
            parseAnswers(type);
        }

        /**
         * Objective types compare the answer with rightAnswer exactly, case included; other types
         * are right only when the answer is "1".
         */
        public boolean isRight(int type, String rightAnswer){
            boolean ret = true;
            if(!QuestionType.isObjective(type)){
                ret = "1".equals(this.answer);
            }else {
                ret = this.answer.equals(rightAnswer);
            }
            return ret;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * Single-choice types keep at most one check: checking replaces the list with num, and
         * unchecking removes num if present. Other types add num only when it is absent, so
         * duplicates never arise. In both cases answer is regenerated afterwards.
         */
        public void check(int courseType, int num, boolean isCheck) {
            int pos = checks.indexOf(num);
            if (QuestionType.isSingleChoice(courseType)) {
                if (isCheck) {
                    checks.clear();
                    checks.add(num);
                } else {
                    if (pos >= 0) {
                        // pos is a position, so remove(int) drops that slot instead of searching
                        // for an Integer value.
                        checks.remove(pos);
                    }
                }
            }else {
                if (isCheck){
                    if (pos < 0){
                        checks.add(num);
                    }
                }else {
                    if (pos >= 0){
                        checks.remove(pos);
                    }
                }
            }
            genAnswerCode(courseType);
        }


        /**
         * With no checks the answer is cleared. Single choice uses only the first check, through
         * createAnswerCode. Other types turn each index into a letter, so checks [2, 0] give "CA",
         * and then pass the string through StringUtils.sortChars.
         */
        public void genAnswerCode(int courseType){
            if(checks.isEmpty()){
                answer = "";
                return;
            }
            int first = checks.get(0);
            if(QuestionType.isSingleChoice(courseType)){
                answer = createAnswerCode(courseType, first);
            } else {
                StringBuilder sb = new StringBuilder();
                for(int c: checks){
                    sb.append((char)('A' + c));
                }
                answer = sb.toString();
                answer = StringUtils.sortChars(answer);
            }
        }

        /**
         * For objective types other than 30, each character becomes an index, so "AC" appends 0
         * and 2; type 30 appends nothing. For other types, an answer longer than one character
         * appends 1. An empty answer is first overwritten with result as text, so result 2 appends
         * 2. A single digit appends that digit, and any other single character appends 1.
         */
        public void parseAnswers(int type){
            if (QuestionType.isObjective(type)) {
                if(type != 30) {
                    for (int i = 0; i < answer.length(); i++) {
                        // This parse maps 'A' to 0, matching the 0-based mapping
                        // genAnswerCode uses.
                        int num = answer.charAt(i) - 'A';
                        checks.add(num);
                    }
                }
            } else {
                if (answer.length() > 1) {
                    this.checks.add(1);
                } else {
                    try {
                        if(answer.equals("")) {
                            answer = String.valueOf(result);
                        }
                        checks.add(Integer.parseInt(answer));
                    } catch (NumberFormatException e) {
                        checks.add(1);
                    }
                }
            }
        }
    }
    /**
     * Subjective types look num up in OLD_JUDGE_ANSWERS and type 30 looks it up in JUDGE_ANSWERS;
     * num must lie within that array. Other objective types give a letter, so num 3 gives "D".
     */
    public static String createAnswerCode(int type, int num) {
        if (!QuestionType.isObjective(type)) {
            return QuestionType.OLD_JUDGE_ANSWERS[num];
        } else {
            if(type == 30) {
                return QuestionType.JUDGE_ANSWERS[num];
            }else{
                return String.valueOf((char) ('A' + num));
            }
        }
    }

    /**
     * Unlike isAnswerCanCommit, this is true as soon as any one sub-answer is non-empty. A null or
     * empty list gives false.
     */
    public boolean isHasAnswerQuestion() {
        List<SubUserAnswer> subUserAnswers = getSubUserAnswers();
        if (subUserAnswers == null || subUserAnswers.size() <= 0) {
            return false;
        } else {
            boolean isHasAnswer = false;
            for (SubUserAnswer subUserAnswer : subUserAnswers) {
                if (!TextUtils.isEmpty(subUserAnswer.getAnswer())) {
                    isHasAnswer = true;
                    break;
                }
            }
            return isHasAnswer;
        }
    }
}
