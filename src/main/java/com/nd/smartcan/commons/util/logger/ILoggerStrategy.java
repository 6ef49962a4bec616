/*
 * Defines one output method per log level, plus write, which takes an explicit numeric priority.
 */
package com.nd.smartcan.commons.util.logger;

/**
 * 日志输出策略，Logger 把每条日志交给当前策略输出
 */
public interface ILoggerStrategy {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void write(int priority, String tag, String log);
}
