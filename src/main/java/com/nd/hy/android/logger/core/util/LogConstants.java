/*
 * Holds the system line separator, defaulting to \n when the property is unset.
 */
package com.nd.hy.android.logger.core.util;

/**
 * 日志常量
 */
public final class LogConstants {

    public static final String lineSeparator = System.getProperty("line.separator", "\n");

    private LogConstants() {
    }
}
