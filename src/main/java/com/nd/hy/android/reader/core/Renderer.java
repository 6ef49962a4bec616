package com.nd.hy.android.reader.core;

/**
 * 能把某类文档显示成页面的渲染器
 */
public interface Renderer extends PageView {
}
