/*
 * Lists the ways a whole paper can be opened, with one test per constant and two group tests.
 * Every constant belongs to exactly one group: isResponse covers the three response constants and
 * isExplain the two explain constants.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;

public enum PaperExerciseType implements Serializable {
    /**
     * 整卷解析
     */
    PAGE_ALL_EXPLAIN,
    /**
     * 整卷错题解析
     */
    PAGE_WRONG_EXPLAIN,

    /**
     * 整卷重新答题
     */
    PAGE_REDO_RESPONSE,
    /**
     * 继续答题
     */
    PAGE_CONTINUE_RESPONSE,
    /**
     * 整卷正常答题
     */
    PAGE_NORMAL_RESPONSE;

    /**
     * Each single test is true only for its own constant.
     */
    public boolean isPageAllExplain() {
        switch (this) {
            case PAGE_ALL_EXPLAIN:
                return true;
            default:
                return false;
        }
    }

    public boolean isPageWrongExplain() {
        switch (this) {
            case PAGE_WRONG_EXPLAIN:
                return true;
            default:
                return false;
        }
    }

    public boolean isPageRedoResponse() {
        switch (this) {
            case PAGE_REDO_RESPONSE:
                return true;
            default:
                return false;
        }
    }
    public boolean isPageContinueResponse() {
        switch (this) {
            case PAGE_CONTINUE_RESPONSE:
                return true;
            default:
                return false;
        }
    }
    /**
     * Normal, redo and continue are told apart only by these single tests; isResponse treats them
     * alike.
     */
    public boolean isPageNormalResponse() {
        switch (this) {
            case PAGE_NORMAL_RESPONSE:
                return true;
            default:
                return false;
        }
    }

    /**
     * A constant added later returns false here and in isExplain until it is listed in one of the
     * two switches.
     */
    public boolean isResponse() {
        switch (this) {
            case PAGE_REDO_RESPONSE:
            case PAGE_CONTINUE_RESPONSE:
            case PAGE_NORMAL_RESPONSE:
                return true;
        }
        return false;
    }

    public boolean isExplain() {
        switch (this) {
            case PAGE_ALL_EXPLAIN:
            case PAGE_WRONG_EXPLAIN:
                return true;
        }
        return false;
    }
}
