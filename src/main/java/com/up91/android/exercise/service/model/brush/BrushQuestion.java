/*
 * A read-only Jackson model of a drill answer sheet that pairs one SerialId with its QuestionIds.
 * BrushQuestionIds holds the same pair but is filled by setters.
 */
package com.up91.android.exercise.service.model.brush;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 刷题答题卡：答题卡id与题目id。
 */
public class BrushQuestion implements Serializable {

    @JsonProperty("SerialId")
    private String serialId;
    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    public String getSerialId() {
        return serialId;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }
}
