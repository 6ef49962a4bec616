/*
 * The kinds of course resource, each with its catalog icon level; UNKNOWN, at level 5, is the
 * default for PlatformResource.
 */
package com.nd.hy.android.platform.course.view.model;

/**
 * 课程资源类型，resLevel 是目录类型图标的 level
 */
public enum ResourceType {
    VIDEO(0),
    DOCUMENT(1),
    EXERCISE(2),
    PAPER(3),
    LIVE(4),
    UNKNOWN(5);

    private int resLevel;

    ResourceType(int resLevel) {
        this.resLevel = resLevel;
    }

    public int getResLevel() {
        return resLevel;
    }
}
