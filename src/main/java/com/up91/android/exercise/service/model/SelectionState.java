/*
 * A plain mutable holder for an index, a total and a list of checked integers, with nothing tying
 * them together. getChecks returns the stored list itself, so callers can change it.
 */
package com.up91.android.exercise.service.model;

import java.util.List;

public class SelectionState {
    private int index;

    public List<Integer> getChecks() {
        return checks;
    }

    public void setChecks(List<Integer> checks) {
        this.checks = checks;
    }

    /**
     * Null until setChecks is called.
     */
    private List<Integer> checks;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private int total;
}
