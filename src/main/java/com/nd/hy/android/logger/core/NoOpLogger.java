/*
 * Its log method has an empty body, so every level, message and exception passed to it is
 * discarded.
 */
package com.nd.hy.android.logger.core;

/**
 * 不记录任何内容的日志记录器（日志后端不可用时使用）
 */
public class NoOpLogger extends LoggerBase {

    @Override
    public void log(Level level, Object message, Throwable exception) {
    }
}
