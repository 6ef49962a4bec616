/*
 * Routes the framework's logging calls to log4j. Each call looks up the log4j logger named by the
 * tag and logs at the matching level. write converts an android.util.Log priority to one of these
 * calls.
 */
package com.nd.smartcan.frame.log;

import android.util.Log;

import com.nd.smartcan.commons.util.logger.ILoggerStrategy;

import org.apache.log4j.Logger;

/**
 * 使用LOG4J实现日志策略
 *
 */
public class LoggerStrategyLog4J implements ILoggerStrategy {
    @Override
    public void d(String tag, String msg) {
        Logger.getLogger(tag).debug(msg);
    }

    @Override
    public void e(String tag, String msg) {
        // The cast to Object selects log4j's single-argument error(Object) overload explicitly.
        Logger.getLogger(tag).error((Object) msg);
    }

    @Override
    public void i(String tag, String msg) {
        Logger.getLogger(tag).info(msg);
    }

    @Override
    public void v(String tag, String msg) {
        // Verbose output maps to log4j's trace, its lowest level.
        Logger.getLogger(tag).trace(msg);
    }

    @Override
    public void w(String tag, String msg) {
        Logger.getLogger(tag).warn(msg);
    }

    @Override
    public void write(int priority, String tag, String log) {
        switch (priority) {
            case Log.DEBUG:
                d(tag, log);
                break;
            case Log.ERROR:
                e(tag, log);
                break;
            case Log.INFO:
                i(tag, log);
                break;
            case Log.VERBOSE:
                v(tag, log);
                break;
            case Log.WARN:
                w(tag, log);
                break;
            case Log.ASSERT:
            // ASSERT and any unknown priority are logged at trace level. A root level above TRACE
            // will filter them out.
            default:
                v(tag, log);
                break;
        }
    }
}
