/*
 * Static log calls forward to the strategy in a volatile field, so a strategy set with setStrategy
 * is used by every thread from its next call on. The class-tag overloads turn the class into its
 * simple name and delegate to the string versions. Each message passes through String.valueOf, so
 * a null message arrives as the text "null".
 */
package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/**
 * 框架日志入口，标签可以是字符串或类（取类的简单名），默认输出到 LogCat，
 * 可通过 setStrategy 切换输出策略（如 LOG4J）
 */
public final class Logger {

    private static volatile ILoggerStrategy sStrategy = new LogCatStrategy();

    private Logger() {
    }

    public static void setStrategy(ILoggerStrategy strategy) {
        // Passing null installs a new LogCat strategy, so sStrategy is never null and the log
        // calls need no null check.
        sStrategy = strategy == null ? new LogCatStrategy() : strategy;
    }

    public static void d(String tag, String msg) {
        sStrategy.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        sStrategy.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        sStrategy.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        sStrategy.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        sStrategy.w(tag, String.valueOf(msg));
    }

    public static void d(Class<?> clazz, String msg) {
        d(tagOf(clazz), msg);
    }

    public static void e(Class<?> clazz, String msg) {
        e(tagOf(clazz), msg);
    }

    public static void i(Class<?> clazz, String msg) {
        i(tagOf(clazz), msg);
    }

    public static void v(Class<?> clazz, String msg) {
        v(tagOf(clazz), msg);
    }

    public static void w(Class<?> clazz, String msg) {
        w(tagOf(clazz), msg);
    }

    private static String tagOf(Class<?> clazz) {
        // A null class gives an empty tag; an anonymous class also gives an empty tag, since its
        // simple name is empty.
        return clazz == null ? "" : clazz.getSimpleName();
    }

    /**
     * 默认策略：输出到 LogCat
     */
    private static final class LogCatStrategy implements ILoggerStrategy {
        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void write(int priority, String tag, String log) {
            // Log.println takes an android.util.Log priority constant such as Log.INFO, while the
            // other methods call the level-specific Log methods.
            Log.println(priority, tag, log);
        }
    }
}
