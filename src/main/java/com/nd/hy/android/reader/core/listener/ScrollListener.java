/*
 * Page scroll callbacks: one while scrolling, one when it ends.
 */
package com.nd.hy.android.reader.core.listener;

/**
 * 翻页滑动
 */
public interface ScrollListener {
    void onScroll();

    void onScrollEnd();
}
