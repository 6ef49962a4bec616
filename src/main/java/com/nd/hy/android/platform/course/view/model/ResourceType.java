package com.nd.hy.android.platform.course.view.model;

/**
 * 课程资源类型
 */
public enum ResourceType {
    VIDEO,
    DOCUMENT,
    EXERCISE,
    PAPER,
    LIVE,
    UNKNOWN
}
