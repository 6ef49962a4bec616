/*
 * Generic envelope around service replies, where T is the Data payload type; Jackson can only
 * build T when the caller supplies the full generic type. A missing Code reads as 0 and a missing
 * Data as null.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 认证服务的返回 {"Code":0,"Message":...,"Data":...}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResultEntry<T> implements Serializable {

    @JsonProperty("Code")
    private int code;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("Data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
