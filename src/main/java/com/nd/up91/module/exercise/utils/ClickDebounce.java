/*
 * Flags clicks that come less than 400 ms after the last accepted click, using one static
 * timestamp.
 */
package com.nd.up91.module.exercise.utils;

/**
 * 快速点击防抖动
 */

public class ClickDebounce {
    private static long lastClickTime;

    /**
     * 是否快速点击
     *
     * @return 快速点击返回true
     */
    public static boolean isFastClick() {
        boolean flag;
        long curClickTime = System.currentTimeMillis();
        // A zero or negative gap also counts as slow, and only slow clicks move the timestamp.
        if ((curClickTime - lastClickTime) >= 400 || (curClickTime - lastClickTime) <= 0) {
            flag = false;
            lastClickTime = curClickTime;
        } else {
            flag = true;
        }
        return flag;
    }
}
