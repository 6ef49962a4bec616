/*
 * The two events the exercise screens report to the caller: leaving the paper and answering a
 * question.
 */
package com.nd.up91.module.exercise.data;

/**
 * 通知给使用方的试卷状态：退出试卷、作答了一道题。
 */
public enum NotifyStatus {
    PAPER_EXITED,
    PAPER_REPLY_ANSWER
}
