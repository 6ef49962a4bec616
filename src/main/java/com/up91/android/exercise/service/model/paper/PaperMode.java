/*
 * Answering modes with fixed int codes. READING alone has no submit action, no commit action and
 * no timer, and it is the only mode that always shows results.
 */
package com.up91.android.exercise.service.model.paper;

import java.io.Serializable;

/**
 * 试题操作
 */
public enum PaperMode implements Serializable {

    EXERCISE(0), EXAM(1), READING(2);

    private int value;

    private PaperMode(int value) {
        this.value = value;
    }

    public boolean hasSubmitAction() {
        switch (this) {
            case READING:
                return false;
            default:
                return true;
        }
    }

    public boolean showResultAlways(){
        switch (this){
            case READING:
                return true;
            default:
                return false;
        }
    }

    public boolean hasTimer() {
        switch (this) {
            case READING:
                return false;
            default:
                return true;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Indexes values() by position, not by the value field, so it matches getValue only while
     * constants stay declared in code order 0, 1, 2. So 2 gives READING, while -1 or 3 fall back
     * to EXERCISE.
     */
    public static PaperMode valueOf(int value) {
        PaperMode[] array = PaperMode.values();
        if (value < 0 || value >= array.length) {
            return PaperMode.EXERCISE;
        }
        return array[value];
    }

    public boolean hasCommitExerciseAction() {
        switch (this) {
            case READING:
                return false;
            default:
                return true;
        }
    }
}
