/*
 * Holds the raw Time string unchanged. Nothing here parses it into a Date.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 服务器时间，.NET 日期格式 "/Date(毫秒+时区)/"。
 */
public class ServerTime implements Serializable {

    @JsonProperty("Time")
    private String time;

    public String getTime() {
        return time;
    }
}
