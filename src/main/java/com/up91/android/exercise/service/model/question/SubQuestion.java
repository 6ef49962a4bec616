/*
 * Describes one part of a Question as sent by the server, plus the client-side state of the
 * options shown for it. The parent Question reads its type, answer and indexPosition to build and
 * update answers. The parent also copies its correct rate and common wrong answer onto the first
 * part.
 */
package com.up91.android.exercise.service.model.question;

import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.AnswerState;

import java.io.Serializable;
import java.util.List;

/**
 * Json实体类，接收解析服务端数据，包含类型、题干、选项、答案解析、答案内容组成
 *
 */
public class SubQuestion
        implements Serializable {

    /**
     * Holds a QuestionType code, and getOptions, isObjective and isSingleChoice all branch on it.
     */
    @Column
    @JsonProperty("BaseQuestionType")
    private int type;

    @Column
    @JsonProperty("Body")
    private String body;

    @Column
    @JsonProperty("Options")
    private List<String> options;

    @Column
    @JsonProperty("Answer")
    private String answer;

    @Column
    @JsonProperty("Explanation")
    private String explanation;

    @Column
    @JsonProperty("SubjectQuestionTypeTitle")
    private String typeName;


    /**
     * 在用户答案中对应的子项位置
     */
    private int indexPosition;


    /**
     * One flag per shown option, left null until setOptionSelects is called.
     */
    private List<Boolean> optionSelects;


    /**
     * Per-option result states, held only in memory and set from outside through setOptionResult.
     */
    private List<AnswerState> optionResult;

    /**
     * 正确率
     * */
    private String correctRate;

    /**
     * 易错误答案
     * */
    private String easyWrongAnswer;

    public int getIndexPosition() {
        return indexPosition;
    }

    public void setIndexPosition(int position) {
        indexPosition = position;
    }

    public String getBody() {
        return body;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getAnswer() {
        return answer;
    }

    public List<String> getOptions() {
        // Server options are returned only for objective types other than TRUE_OR_FALSE. Judgment
        // parts get the shared 对/错 list, and COMPLETION or BRIEF parts get the shared one-entry
        // list, so the server list is ignored for those types.
        return isObjective() ? (type == QuestionType.TRUE_OR_FALSE ? QuestionType.TRUE_OR_FALSE_OPTIONS : options) : QuestionType.OBJECTIVE_OPTIONS;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSingleChoice() {
        return QuestionType.isSingleChoice(type);
    }

    public boolean isObjective() {
        return QuestionType.isObjective(type);
    }

    public List<Boolean> getOptionSelects() {
        return optionSelects;
    }

    public void setOptionSelects(List<Boolean> answers) {
        optionSelects = answers;
    }

    /**
     * Refills the existing list in place, so anyone holding it sees the new flags. It does nothing
     * while no list has been set, so setOptionSelects must come first.
     */
    public void updateOptionSelects(List<Boolean> answers) {
        if (optionSelects != null) {
            optionSelects.clear();
            optionSelects.addAll(answers);
        }
    }

    public List<AnswerState> getOptionResult() {
        return optionResult;
    }

    public void setOptionResult(List<AnswerState> result) {
        optionResult = result;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    /**
     * Question.getSubQuestions writes this only on the first part of single, multiple and
     * true-or-false questions, so it stays null on the other parts.
     */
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
