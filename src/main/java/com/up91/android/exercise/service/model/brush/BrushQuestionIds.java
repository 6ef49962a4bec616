/*
 * A mutable counterpart of BrushQuestion with no Jackson mapping. Both fields start null and are
 * filled through setters, and questionIds is an ArrayList rather than a List.
 */
package com.up91.android.exercise.service.model.brush;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 刷题获取到的题目id与答题卡id。
 */
public class BrushQuestionIds implements Serializable {

    private String serialId;
    private ArrayList<Integer> questionIds;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public ArrayList<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
