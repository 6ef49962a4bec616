/*
 * Base of all loggers, holding the static shared LoggerConfig and, on Android only, an
 * AndroidLoggerSetup. The convenience methods funnel into log(Level, Object) and then the abstract
 * three-argument log. CategoryLogger depends on this fixed call depth to find the caller's stack
 * frame. Logger lookups are delegated to LoggerFactory.
 */
package com.nd.hy.android.logger.core;

import android.content.Context;

import com.nd.hy.android.logger.core.appender.Appender;
import com.nd.hy.android.logger.core.appender.AppenderRegistry;
import com.nd.hy.android.logger.core.platform.AndroidPlatform;

/**
 * 日志记录器抽象.
 */
public abstract class LoggerBase {
    public static LoggerConfig config;
    public static AndroidLoggerSetup internalLogger;

    static {
        config = new LoggerConfig();

        if (AndroidPlatform.isAndroid()) {
            internalLogger = new AndroidLoggerSetup();
        }
    }

    /**
     * Logger 设置.
     *
     * @param context {@link Context}
     */
    public static void initialize(Context context) {
        // internalLogger is assigned only when AndroidPlatform reports Android, so this must run
        // there; afterwards the root logger records a message.
        internalLogger.initialize(context);
        getRootLogger().info("Logger has initialized.");
    }

    /**
     * 获取指定日志记录器.
     *
     * @param namespace 命名空间
     * @return 日志记录.
     */
    public static LoggerBase getLogger(String namespace) {
        return LoggerFactory.getLogger(namespace);
    }

    public void log(Object message) {
        log(Level.INFO, message);
    }

    public void info(Object message) {
        log(Level.INFO, message);
    }

    public void debug(Object message) {
        log(Level.DEBUG, message);
    }

    public void log(Level level, Object message) {
        log(level, message, null);
    }

    public abstract void log(Level level, Object message, Throwable exception);

    public Appender getAppender(String name) {
        return AppenderRegistry.find(name);
    }

    public static LoggerBase getRootLogger() {
        return LoggerFactory.getRootLogger();
    }
}
