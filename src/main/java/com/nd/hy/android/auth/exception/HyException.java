/*
 * Base checked exception for authentication errors; the second constructor keeps the underlying
 * cause so it appears in stack traces.
 */
package com.nd.hy.android.auth.exception;

/**
 * 认证服务的异常
 */
public class HyException extends Exception {

    public HyException(String message) {
        super(message);
    }

    public HyException(String message, Throwable cause) {
        super(message, cause);
    }
}
