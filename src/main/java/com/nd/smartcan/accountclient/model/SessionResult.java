/*
 * Jackson model of a create-session response; unknown fields are ignored, the strings stay null
 * when absent and opCount defaults to 0.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 创建会话（session）的结果：会话 ID、加密用的会话密钥、本会话已失败的操作次数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionResult {
    @JsonProperty("session_id")
    private String sessionId;
    @JsonProperty("session_key")
    private String sessionKey;
    @JsonProperty("op_count")
    private int opCount;

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getOpCount() {
        return opCount;
    }
}
