/*
 * Plain counters filled only through the three setters. There are no getters, and nothing checks
 * that done and right stay within total.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

/**
 * 试卷做题状态：总题数、已做数、答对数。
 */
public class ExerciseStatus implements Serializable {

    private int total;
    private int done;
    private int right;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
