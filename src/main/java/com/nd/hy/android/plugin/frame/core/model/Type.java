/*
 * Kinds of plugin: one shown as a dialog, one shown normally.
 */
package com.nd.hy.android.plugin.frame.core.model;

import java.io.Serializable;

public enum Type implements Serializable {
    /** 对话框类型插件*/
    DIALOG_PLUGIN,
    /** 普通类型插件*/
    NORMAL_PLUGIN,
}
