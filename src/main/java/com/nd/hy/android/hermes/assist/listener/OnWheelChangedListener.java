/*
 * Callback that a WheelView calls when its selected index changes, with the old and the new index.
 */
package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;

/**
 * 滚轮当前项改变
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
