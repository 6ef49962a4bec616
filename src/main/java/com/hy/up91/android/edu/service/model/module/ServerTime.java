/*
 * Jackson model holding the server time as the raw string sent, with no parsing or time zone
 * handling here.
 */
package com.hy.up91.android.edu.service.model.module;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 服务器时间
 */
public class ServerTime implements Serializable {

    @JsonProperty("ServerTime")
    private String serverTime;

    public String getServerTime() {
        return serverTime;
    }
}
