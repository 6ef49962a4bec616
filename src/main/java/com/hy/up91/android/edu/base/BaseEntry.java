/*
 * Wraps a server reply as a code, a typed payload and a message, bound by Jackson to the JSON keys
 * Code, Data and Message. The check methods turn a non-zero code that carries a message into an
 * exception.
 */
package com.hy.up91.android.edu.base;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.base.BizException;

import java.io.Serializable;

public class BaseEntry<T> implements Serializable{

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
     * 获取Data，如果Code不为0且Message不为空，则抛出RuntimeException
     */
    public T getDataOrError() {
        throwRuntimeExceptionIfError();
        return data;
    }

    public void throwExceptionIfError() throws BizException {
        // Code 0, or a null message, counts as success and nothing is thrown. A message holding
        // the invalid-token marker is posted on the event bus before the throw.
        if (this.code != 0 && message != null) {
            if (message != null && message.contains("UC/AUTH_INVALID_TOKEN")) {
                EventBus.post("UC/AUTH_INVALID_TOKEN");
            }
            throw new BizException(message);
        }
    }

    /**
     * Same test and bus post as throwExceptionIfError but unchecked, so getDataOrError needs no
     * throws clause.
     */
    public void throwRuntimeExceptionIfError() {
        if (this.code != 0 && message != null) {
            if (message != null && message.contains("UC/AUTH_INVALID_TOKEN")) {
                EventBus.post("UC/AUTH_INVALID_TOKEN");
            }
            throw new RuntimeException(message);
        }
    }
}
