/*
 * Jackson reads only the Count for one score band. Nothing here records which band it is.
 */
package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 成绩分布的一个分数段及其人数。
 */
public class Area implements Serializable {

    @JsonProperty("Count")
    private int count;

    public int getCount() {
        return count;
    }
}
