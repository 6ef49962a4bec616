/*
 * Null-safe equality: a null first argument equals only null; otherwise the first argument's
 * equals decides.
 */
package com.nd.hy.android.commons.util;

/**
 * 对象工具
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * 两者都为 null 或 equals 时相等
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
