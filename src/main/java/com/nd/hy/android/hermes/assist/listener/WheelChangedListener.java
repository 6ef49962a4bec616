package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;

/**
 * Wheel changed listener interface.
 */
public interface WheelChangedListener {
    /**
     * @param wheel the wheel view
     */
    void onScroll(WheelView wheel, int oldValue, int newValue);
}
