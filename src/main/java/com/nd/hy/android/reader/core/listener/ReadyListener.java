/*
 * Single callback telling a plugin the reader is ready.
 */
package com.nd.hy.android.reader.core.listener;

/**
 * 阅读器就绪
 */
public interface ReadyListener {
    void onReady();
}
