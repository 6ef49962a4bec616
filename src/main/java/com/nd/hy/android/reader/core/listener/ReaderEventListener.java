package com.nd.hy.android.reader.core.listener;

/**
 * 需要阅读器页面事件（点击）的插件
 */
public interface ReaderEventListener extends GestureListener {
}
