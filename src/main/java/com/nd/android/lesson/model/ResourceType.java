/*
 * Pairs each resource kind with its server code. Nothing here maps a code back to a constant, so
 * callers compare against getResLevel.
 */
package com.nd.android.lesson.model;

/**
 * 课程资源类型，resLevel 是服务器的 resource_type 值
 */
public enum ResourceType {
    VIDEO(0),
    DOCUMENT(1),
    EXERCISE(9),
    LIVE(101),
    GENSEE_RECORD(103),
    UNKNOWN(-1);

    private final int resLevel;

    ResourceType(int resLevel) {
        this.resLevel = resLevel;
    }

    public int getResLevel() {
        return resLevel;
    }
}
