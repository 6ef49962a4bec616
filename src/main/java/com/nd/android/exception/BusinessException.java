/*
 * Plain data holder for one exception waiting to be reported, not a Throwable. Logger, code and
 * message are fixed at construction; level, stack, trace id and extras can be set afterwards.
 */
package com.nd.android.exception;

import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * 待上报的业务异常：来源模块（logger）、错误码、消息、级别、堆栈、跟踪号及附加信息
 */
public class BusinessException {

    private final String logger;
    private final String errorCode;
    private final String message;
    /**
     * Defaults to ERROR; getLevel returns the enum's name as a string.
     */
    private ExcLevel level = ExcLevel.ERROR;
    private String errorStack;
    /**
     * Each instance gets a random UUID unless setTraceId replaces it.
     */
    private String traceId = UUID.randomUUID().toString();
    private Map<String, Object> extras;

    public BusinessException(String logger, String errorCode, String message) {
        this.logger = logger;
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getLogger() {
        return logger;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getLevel() {
        return level.name();
    }

    public void setLevel(ExcLevel level) {
        this.level = level;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(Throwable throwable) {
        // Keeps only the formatted stack text, not the Throwable itself.
        this.errorStack = Log.getStackTraceString(throwable);
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
