/*
 * The reply envelope of the course data service. Jackson fills the code, message and data from the
 * capitalized keys, and verify() turns a nonzero code into an exception carrying the server's
 * message.
 */
package com.nd.hy.android.platform.course.data.protocol.entry;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.platform.course.data.exception.CourseBizException;

/**
 * 课程数据服务的响应信封 {"Code":0,"Message":"","Data":...}，Code 非 0 表示业务错误
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntry<T> {

    @JsonProperty("Code")
    private int code;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("Data")
    private T data;

    public T getData() {
        return data;
    }

    /**
     * Returns the raw server message, whatever the code is.
     */
    public String getError() {
        return message;
    }

    /**
     * 业务错误时抛出 CourseBizException（带服务端的消息）
     */
    public void verify() throws CourseBizException {
        // Only code 0 counts as success; for example, {"Code":1,"Message":"x"} throws with message
        // x.
        if (code != 0) {
            throw new CourseBizException(message);
        }
    }
}
