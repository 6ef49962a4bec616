/*
 * A static helper for closing streams in cleanup paths.
 */
package com.nd.smartcan.datatransfer.utils;

import java.io.Closeable;

/**
 * 流工具
 */
public final class IoUtils {

    private IoUtils() {
    }

    /** 关闭流，忽略异常 */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is swallowed, so a failed close cannot replace an
                // earlier error.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
