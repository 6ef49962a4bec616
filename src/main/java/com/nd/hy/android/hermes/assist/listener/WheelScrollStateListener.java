package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;

/**
 * Wheel scroll state listener interface.
 */
public interface WheelScrollStateListener {
    /**
     * @param wheel the wheel view.
     */
    void onScrollStart(WheelView wheel);

    /**
     * @param wheel the wheel view.
     */
    void onScrollEnd(WheelView wheel);
}
