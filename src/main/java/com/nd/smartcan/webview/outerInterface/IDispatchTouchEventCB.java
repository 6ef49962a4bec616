package com.nd.smartcan.webview.outerInterface;

import android.view.MotionEvent;

/**
 * action_up事件执行回调
 *
 */
public interface IDispatchTouchEventCB {

    /**
     *
     * @param ev
     * @param isSuperFirst
     */
    boolean dispatchTouchEvent(MotionEvent ev, boolean isSuperFirst);
}
