/*
 * Answer states: hasUserAnswer and isDone both hold for DONE, RIGHT and WRONG and fail only for
 * NONE, while isRightOrWrong also excludes DONE.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

public enum AnswerState implements Serializable {
    NONE, DONE, RIGHT, WRONG;

    public boolean hasUserAnswer() {
        return this != NONE;
    }

    public boolean isRightOrWrong() {
        return this == RIGHT || this == WRONG;
    }

    public boolean isDone() {
        switch (this) {
            case DONE:
            case RIGHT:
            case WRONG:
                return true;
        }

        return false;
    }
}
