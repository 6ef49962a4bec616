/*
 * Unchecked exception that carries only a message and is raised when an internal assertion fails.
 */
package com.nd.smartcan.appfactory.utils;

/**
 * 应用程序内部抛出的断言异常
 *
 */
public class ApfAssertionException extends RuntimeException {
    public ApfAssertionException(String detailMessage) {
        super(detailMessage);
    }
}
