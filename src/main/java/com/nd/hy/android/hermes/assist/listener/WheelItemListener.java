package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;

/**
 * Wheel item listener interface.
 */
public interface WheelItemListener {
    /**
     * @param wheel the wheel view
     * @param index the item index
     */
    void onItemSelected(WheelView wheel, int index);
}
