/*
 * Jackson-bound holder for server_time, kept as the raw string from the reply; no parsing into a
 * date happens here.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 服务器时间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerTimeEntry implements Serializable {

    @JsonProperty("server_time")
    private String serverTime;

    public String getServerTime() {
        return serverTime;
    }
}
