/*
 * Formats a float as a whole-number string when it has no fraction, else rounds it to one decimal,
 * e.g. 3.0 gives "3" and 2.46 gives "2.5".
 */
package com.nd.up91.module.exercise.utils;

/**
 *
 * 数字展示格式化
 *
 */
public class NumberFormatUtils {

    /**
     * 去掉无意义的.0
     */
    public static String format(float n) {

        int ni = (int) n;
        if (n == ni) {
            return String.valueOf(ni);
        } else {
            return String.valueOf((double) (Math.round(n * 10f)) / 10d);
        }
    }
}
