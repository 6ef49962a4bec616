/*
 * Checked exception whose message RequestManager stores under "message" in the error data when a
 * task throws it.
 */
package com.nd.hy.android.hermes.frame.exception;

/**
 * 请求处理中的异常，其消息会作为请求错误交给回调
 */
public class HermesException extends Exception {

    public HermesException() {
        super();
    }

    public HermesException(String message) {
        super(message);
    }

    public HermesException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 包装其他异常，消息取被包装异常的消息
     */
    public HermesException(Throwable cause) {
        // Unlike Throwable(cause), the message is the cause's bare message, so
        // IOException("timeout") gives "timeout"; a null cause gives a null message.
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
