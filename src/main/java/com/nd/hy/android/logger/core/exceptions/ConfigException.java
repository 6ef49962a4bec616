/*
 * Unchecked exception for invalid logging configuration, with or without an underlying cause.
 */
package com.nd.hy.android.logger.core.exceptions;

/**
 * 日志配置错误
 */
public class ConfigException extends RuntimeException {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
