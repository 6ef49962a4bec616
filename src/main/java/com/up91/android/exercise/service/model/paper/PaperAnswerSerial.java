/*
 * Maps question ids to answer states; the done and right counts are derived from the map on each
 * call.
 */
package com.up91.android.exercise.service.model.paper;

import com.up91.android.exercise.service.model.AnswerState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有试题的状态记录
 *
 * @see com.up91.android.exercise.service.model.paper.Paper
 */
public class PaperAnswerSerial implements Serializable {

    /**
     * 试题Id的状态存储
     */
    private Map<Integer, AnswerState> stateMap = new HashMap<Integer, AnswerState>();

    /**
     * 将answer转化为map：负数的Id为答错，其余为答对
     */
    public PaperAnswerSerial(List<Integer> answer) {
        if (answer != null) {
            // Walks backwards, so for a repeated id the earliest list entry is written last and
            // wins: [5, -5] ends with 5 as RIGHT. Zero counts as RIGHT.
            for (int i = answer.size() - 1; i >= 0; i--) {
                int quizId = answer.get(i);
                if (quizId < 0) {
                    stateMap.put(-quizId, AnswerState.WRONG);
                } else {
                    stateMap.put(quizId, AnswerState.RIGHT);
                }

            }
        }
    }

    public AnswerState getAnswerState(int itemId) {
        // Ids never recorded report NONE rather than null.
        return this.stateMap.containsKey(itemId) ? this.stateMap.get(itemId) : AnswerState.NONE;
    }

    public void clearAnswerState(){
        stateMap.clear();
    }

    public int getDoneCount() {
        // Counts every stored id whatever its state, including one stored as NONE via
        // addAnswerState.
        return stateMap.size();
    }

    public void addAnswerState(int quizId, AnswerState answerState) {
        stateMap.put(quizId, answerState);
    }

    public int computeRightCount() {
        int right = 0;
        for (int quizId : stateMap.keySet()) {
            if (stateMap.get(quizId) == AnswerState.RIGHT) {
                right++;
            }
        }
        return right;
    }
}
