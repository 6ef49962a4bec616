/*
 * Display switches that an exercise screen queries, plus two mutable states, start-response and
 * timeout. RaceExercise implements it and returns itself from getShowPolity.
 */
package com.up91.android.exercise.view.exercise;

public interface ShowPolicy {

    /**
     * 是否开始做题或是继续做题
     */
    boolean isStartResponse();
    void setStartResponse(boolean startResponse);

    /**
     * 显示选项结果
     */
    boolean isShowOptionResult();

    /**
     * 显示题目解析
     */
    boolean isShowExplanation();


    /**
     * 显示子计时器
     */
    boolean isShowSubTimer();

    /**
     * 是否应该保存答题结果
     */
    boolean hasSaveUserAnswerAction();


    /**
     * 当前是否超时
     */
    boolean isTimeOut();
    void setTimeOut(boolean timeOut);

    ShowPolicy getShowPolity();
}
