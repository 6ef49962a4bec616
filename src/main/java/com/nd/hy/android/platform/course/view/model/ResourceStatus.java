/*
 * The three study states in order of progress, each with its icon level.
 */
package com.nd.hy.android.platform.course.view.model;

/**
 * 资源学习状态，resLevel 是目录状态图标的 level
 */
public enum ResourceStatus {
    UNDO(0),
    STUDYING(1),
    FINISH(2);

    private int resLevel;

    ResourceStatus(int resLevel) {
        this.resLevel = resLevel;
    }

    public int getResLevel() {
        return resLevel;
    }
}
