/*
 * Subclass of HermesException that adds no state; RequestManager tells it apart only with an
 * instanceof check.
 */
package com.nd.hy.android.hermes.frame.exception;

/**
 * 自定义请求错误：请求以 custom error 结束，回调数据中带有消息（"message"）与异常类（"exception"）
 */
public class CustomRequestException extends HermesException {

    public CustomRequestException(String message) {
        super(message);
    }

    public CustomRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
