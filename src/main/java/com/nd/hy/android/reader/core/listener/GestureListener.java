/*
 * Callback for a single tap lifted on a page, carrying the raw MotionEvent.
 */
package com.nd.hy.android.reader.core.listener;

import android.view.MotionEvent;

/**
 * 页面上的手势
 */
public interface GestureListener {
    void onGestureSingleTapUp(MotionEvent e);
}
