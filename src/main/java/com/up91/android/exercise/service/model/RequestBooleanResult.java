/*
 * Reads the Result key. A missing key leaves the default false, which looks the same as an
 * explicit false.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 布尔型请求结果。
 */
public class RequestBooleanResult implements Serializable {

    @JsonProperty("Result")
    private boolean result;

    public boolean getResult() {
        return result;
    }
}
