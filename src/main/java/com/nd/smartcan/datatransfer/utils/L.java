/*
 * A static logging facade that sends every message to Logger under the single tag "DataTransfer",
 * so the module's output can be filtered as one.
 */
package com.nd.smartcan.datatransfer.utils;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 数据传输模块的日志
 */
public final class L {
    private static final String TAG = "DataTransfer";

    private L() {
    }

    public static void d(String message) {
        Logger.d(TAG, message);
    }

    public static void i(String message) {
        Logger.i(TAG, message);
    }

    public static void w(String message) {
        Logger.w(TAG, message);
    }

    public static void e(String message) {
        Logger.e(TAG, message);
    }
}
