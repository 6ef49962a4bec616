/*
 * The two display modes handed to plugins through onModeChanged.
 */
package com.nd.hy.android.plugin.frame.core.model;

/**
 * 插件应用的显示模式：普通或全屏
 */
public enum Mode {
    NORMAL,
    FULL_SCREEN
}
