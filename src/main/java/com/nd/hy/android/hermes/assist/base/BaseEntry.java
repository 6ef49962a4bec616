/*
 * Wraps every API reply in a Code, Data and Message envelope that Jackson fills, ignoring unknown
 * keys, and lets callers turn a failed reply into an exception. Both throw methods use the same
 * test and call postIfTokenInvalid before throwing, so bus listeners hear about an invalid token
 * even while the exception travels up to the caller.
 */
package com.nd.hy.android.hermes.assist.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.commons.bus.EventBus;

import java.io.Serializable;

/**
 * 接口返回的外层结构 {"Code":0,"Data":...,"Message":...}。Code 为 0 时不视为错误。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntry<T> implements Serializable {

    @JsonProperty("Code")
    private int code;
    @JsonProperty("Data")
    private T data;
    @JsonProperty("Message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Code 不为 0 且 Message 不为空时抛出 BizException；Message 含 "UC/AUTH_INVALID_TOKEN" 时先在总线上发出该事件
     */
    public void throwExceptionIfError() throws BizException {
        // A reply with a nonzero Code but no Message passes silently, so callers must not rely on
        // this method alone to catch such replies.
        if (this.code != 0 && message != null) {
            postIfTokenInvalid();
            throw new BizException(message);
        }
    }

    /**
     * 同 {@link #throwExceptionIfError()}，但抛出 RuntimeException
     */
    public void throwRuntimeExceptionIfError() {
        if (this.code != 0 && message != null) {
            postIfTokenInvalid();
            throw new RuntimeException(message);
        }
    }

    private void postIfTokenInvalid() {
        // This is a substring match, so any message that contains the token marker posts the
        // event, whatever else the text says.
        if (message.contains("UC/AUTH_INVALID_TOKEN")) {
            EventBus.post("UC/AUTH_INVALID_TOKEN");
        }
    }
}
