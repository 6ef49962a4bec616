/*
 * Modes an exercise screen runs in: six race answering modes and three explanation modes. Each
 * predicate is a switch or comparison over a fixed set of constants with a false default, so a
 * newly added constant is false for every predicate until it is listed. The numbers in the
 * constant comments follow declaration order and so match the ordinals.
 */
package com.up91.android.exercise.view.exercise;

import java.io.Serializable;

public enum ExerciseType implements Serializable {
    /** 0,通常竞赛的作答 */
    RACE_NORMAL_RESPONSE,
    /** 1,有截止时间的竞赛作答 */
    RACE_FINISH_RESPONSE,
    /** 2,异常中断后继续的作答 */
    RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE,
    /** 3,异常中断后继续的有截止时间的作答 */
    RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE,
    /** 4,退出后继续的作答 */
    RACE_CONTINUE_QUIT_NORMAL_RESPONSE,
    /** 5,退出后继续的有截止时间的作答 */
    RACE_CONTINUE_QUIT_FINISH_RESPONSE,
    /** 6,考完试查看错题解析 */
    RACE_WRONG_EXPLAIN,
    /** 7, 考完试查看所有试题解析 */
    RACE_ALL_EXPLAIN,
    /** 8, 看试卷的试题解析 */
    PAPER_EXPLAIN,;

    /**
     * @return 答题
     */
    public boolean isResponse() {
        // True for the six race answering constants; every explanation constant falls to default.
        switch(this) {
            case RACE_NORMAL_RESPONSE:
            case RACE_FINISH_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 竞赛的作答
     */
    public boolean isRaceResponse() {
        // Lists the same six constants as isResponse, so the two give the same result for every
        // current constant.
        switch(this) {
            case RACE_NORMAL_RESPONSE:
            case RACE_FINISH_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 开始新一轮作答
     */
    public boolean isStartResponse() {
        // True only for the two fresh starts; every continue variant returns false.
        switch(this) {
            case RACE_NORMAL_RESPONSE:
            case RACE_FINISH_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 继续一轮作答
     */
    public boolean isContinueResponse() {
        // The union of isContinueUnusualResponse and isContinueQuitResponse.
        switch(this) {
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * True after an abnormal interruption, for both the normal and the deadline variant.
     */
    public boolean isContinueUnusualResponse() {
        switch(this) {
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * True after the user quit, for both the normal and the deadline variant.
     */
    public boolean isContinueQuitResponse() {
        switch(this) {
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 无截止时间的作答
     */
    public boolean isNormalResponse() {
        // isNormalResponse and isFinishResponse split the six answering constants with no overlap:
        // those without a deadline and those with one.
        switch(this) {
            case RACE_NORMAL_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE:
            case RACE_CONTINUE_QUIT_NORMAL_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 有时间截止的计时作答
     */
    public boolean isFinishResponse() {
        switch(this) {
            case RACE_FINISH_RESPONSE:
            case RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE:
            case RACE_CONTINUE_QUIT_FINISH_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 解析
     */
    public boolean isExplain() {
        // Covers all three explanation constants. isRaceExplain is the same set without
        // PAPER_EXPLAIN, and isWrongExplain keeps only RACE_WRONG_EXPLAIN.
        switch(this) {
            case RACE_WRONG_EXPLAIN:
            case RACE_ALL_EXPLAIN:
            case PAPER_EXPLAIN:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 竞赛解析
     */
    public boolean isRaceExplain() {
        switch(this) {
            case RACE_WRONG_EXPLAIN:
            case RACE_ALL_EXPLAIN:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 错题解析
     */
    public boolean isWrongExplain() {
        switch(this) {
            case RACE_WRONG_EXPLAIN:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 试卷解析
     */
    public boolean isPaperExplain() {
        return (this == PAPER_EXPLAIN);
    }


}
