/*
 * Mutable set of smart-practice parameters with no JSON names: bank id, exercise type, the
 * question id list and a serial string, each set and read through plain accessors.
 */
package com.up91.android.exercise.service.model.smart;

import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 智能练习参数：题库、练习类型、题目id与答题卡id。
 */
public class SmartExerciseData implements Serializable {

    private int bankId;
    /**
     * Java serialisation of this object also serialises exerciseType, so that type must itself be
     * serializable.
     */
    private ExerciseType exerciseType;
    /**
     * Declared as ArrayList, a serializable concrete type; the getter returns the held list, which
     * is null until set.
     */
    private ArrayList<Integer> questionIds;
    private String serial;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }

    public ArrayList<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
