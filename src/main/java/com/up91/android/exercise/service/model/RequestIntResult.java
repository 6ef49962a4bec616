/*
 * Reads the Result key. A missing key leaves 0, which callers cannot tell apart from a real zero.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 整型请求结果。
 */
public class RequestIntResult implements Serializable {

    @JsonProperty("Result")
    private int result;

    public int getResult() {
        return result;
    }
}
