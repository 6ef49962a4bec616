/*
 * Toolbar callbacks: an action starting and ending, and visibility changes.
 */
package com.nd.hy.android.reader.core.listener;

/**
 * 工具栏的显示和操作
 */
public interface ToolBarListener {
    void onToolBarActionStart();

    void onToolBarStateChanged(boolean visible);

    void onToolBarActionEnd();
}
