package com.gensee.utils;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.utils.StringUtil).
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
