/*
 * Checks whether a string ends with a parenthesized decimal number; null gives false.
 */
package com.nd.smartcan.commons.util.helper;

import java.util.regex.Pattern;

/**
 * 正则判断工具
 */
public final class RegexUtil {
    /**
     * matches() must cover the whole string, so ".*" allows any prefix: "a(12)" matches, while
     * "a(12)b" and "a()" do not.
     */
    private static final Pattern END_WITH_COUNT = Pattern.compile(".*\\(\\d+\\)$");

    private RegexUtil() {
    }

    /** 是否以 "(数字)" 结尾，如 "/d/pic(2)" */
    public static boolean isEndWithCount(String str) {
        return str != null && END_WITH_COUNT.matcher(str).matches();
    }
}
