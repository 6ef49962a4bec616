/*
 * Static entry point that hands off to LoggerBase, LoggerFactory and AppenderRegistry. init runs
 * configuration at most once, and later calls with any context do nothing.
 */
package com.nd.hy.android.logger.core;

import android.content.Context;

import com.nd.hy.android.logger.core.appender.Appender;
import com.nd.hy.android.logger.core.appender.AppenderRegistry;

/**
 * 日志入口：初始化配置，取得日志记录器与 Appender
 */
public final class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    /**
     * volatile, so isInitialized reads the flag without taking the init lock.
     */
    private static volatile boolean initialized;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /**
     * 读取配置（只做一次）
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        LoggerBase.initialize(context);
        // Set only after initialize returns, so an exception from it leaves the flag false and a
        // later init tries again.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static LoggerBase getLogger(String namespace) {
        return LoggerFactory.getLogger(namespace);
    }

    /**
     * @return 配置中该名字的 Appender，没有时为 null
     */
    public Appender getAppender(String name) {
        return AppenderRegistry.find(name);
    }
}
