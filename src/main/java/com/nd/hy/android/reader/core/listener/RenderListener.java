package com.nd.hy.android.reader.core.listener;

/**
 * 渲染视图的滑动
 */
public interface RenderListener extends ScrollListener {
}
