package com.nd.hy.android.reader.core.listener;

/**
 * 操作工具栏的插件
 */
public interface ToolBarActionListener extends ToolBarListener {
}
