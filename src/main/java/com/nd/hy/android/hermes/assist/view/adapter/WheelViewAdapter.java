/*
 * Contract that supplies a WheelView with its item count and the view for each index, reusing
 * recycled views.
 */
package com.nd.hy.android.hermes.assist.view.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * {@link com.nd.hy.android.hermes.assist.view.widget.WheelView} 的数据
 */
public interface WheelViewAdapter {

    /**
     * Valid indexes run from 0 to this count minus 1.
     */
    int getItemsCount();

    /**
     * @param index       项的位置
     * @param convertView 可重用的视图，可为 null
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
