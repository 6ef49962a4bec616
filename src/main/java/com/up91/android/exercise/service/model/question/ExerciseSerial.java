/*
 * Serves both as a Jackson model for the server's answer sheet and as an ActiveAndroid cache row.
 * SerialId and QuestionIds come from the server. uid, courseId, raceId and
 * lastAnswerQuestionPosition are local and must be set before saving so the row can be found
 * again.
 */
package com.up91.android.exercise.service.model.question;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡：一次练习的答题卡id与题目id列表（ActiveAndroid 缓存，按 uid、courseId、raceId 区分）。
 */
public class ExerciseSerial extends Model implements Serializable {

    @Column
    private String uid;
    @Column
    private int courseId;
    @Column
    private int raceId;
    @Column
    @JsonProperty("SerialId")
    private String serialId;
    /**
     * ActiveAndroid keeps the id list as JSON text in one column and rebuilds it as an ArrayList
     * of Integer on load.
     */
    @Column(collection = ArrayList.class, element = Integer.class, isJsonText = true)
    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;
    /**
     * Stays 0, the first question, until a position is set.
     */
    @Column
    private int lastAnswerQuestionPosition;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public int getLastAnswerQuestionPosition() {
        return lastAnswerQuestionPosition;
    }

    public void setLastAnswerQuestionPosition(int lastAnswerQuestionPosition) {
        this.lastAnswerQuestionPosition = lastAnswerQuestionPosition;
    }
}
