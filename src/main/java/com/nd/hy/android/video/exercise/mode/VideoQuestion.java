/*
 * Records one question stop: the time in seconds, whether it has been answered, and the ids of the
 * questions shown there. VideoQuestionReceiver sets the answered flag to true when the answered
 * broadcast arrives.
 */
package com.nd.hy.android.video.exercise.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频某个时间点（秒）弹出的一组题
 */
public class VideoQuestion implements Serializable {
    private int questionInTime;
    private boolean isAnswered;
    /**
     * Filled only through addQuestionId, which appends, so adding the same id twice keeps both
     * copies.
     */
    private List<Integer> questionIds = new ArrayList<Integer>();

    public int getQuestionInTime() {
        return questionInTime;
    }

    public void setQuestionInTime(int questionInTime) {
        this.questionInTime = questionInTime;
    }

    public boolean isIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }


    public void addQuestionId(Integer questionId) {
        questionIds.add(questionId);
    }
}
