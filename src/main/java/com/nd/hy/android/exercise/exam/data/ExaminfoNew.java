/*
 * Exam info exposed through getters only: begin and end time, mode, remaining resit count, last
 * score and the candidate's status, using the codes listed in the class comment.
 */
package com.nd.hy.android.exercise.exam.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 考试信息：开始与结束时间、模式（0 普通，1 可重考）、剩余考试次数、上次得分（-1 为没有）、考生状态（1 考试中，2 待批改）。
 */
public class ExaminfoNew implements Serializable {

    private Date beginTime;
    private Date endTime;
    private int mode;
    private int canResitTimes;
    /**
     * A float, so fractional scores are kept; -1 means there is no earlier score.
     */
    private float lastScore;
    private int userStatus;

    public Date getBeginTime() {
        return beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getMode() {
        return mode;
    }

    public int getCanResitTimes() {
        return canResitTimes;
    }

    public float getLastScore() {
        return lastScore;
    }

    public int getUserStatus() {
        return userStatus;
    }
}
