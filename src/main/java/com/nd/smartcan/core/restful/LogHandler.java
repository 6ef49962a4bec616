/*
 * Forwards REST-layer log calls unchanged to the shared Logger at the matching level, giving this
 * package one route for logging. It has no state and cannot be instantiated.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * REST 层的日志入口，交给框架 Logger 输出
 */
public final class LogHandler {

    private LogHandler() {
    }

    public static void d(String tag, String message) {
        Logger.d(tag, message);
    }

    public static void i(String tag, String message) {
        Logger.i(tag, message);
    }

    public static void w(String tag, String message) {
        Logger.w(tag, message);
    }

    public static void e(String tag, String message) {
        Logger.e(tag, message);
    }
}
