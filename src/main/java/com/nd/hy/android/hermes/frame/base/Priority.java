/*
 * Request priority ordered LOW to IMMEDIATE; valueOf(int) maps an ordinal back and falls back to
 * NORMAL when out of range.
 */
package com.nd.hy.android.hermes.frame.base;

/**
 * 优先级
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE;

    public static Priority valueOf(int value) {
        Priority priority;
        try {
            priority = values()[value];
        } catch (Exception e) {
            priority = NORMAL;
        }
        return priority;
    }
}
