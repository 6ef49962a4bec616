/*
 * Wheel adapter that shows each array element's toString in a centred single-line TextView,
 * reusing a recycled TextView when one is given.
 */
package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以数组各项的文字作为滚轮的项
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private static final int TEXT_SIZE_SP = 16;

    private final Context context;

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty, so the wheel shows no items.
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is discarded, and a new TextView is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TEXT_SIZE_SP);
        view.setSingleLine(true);
        // An index out of range or a null element shows empty text and does not throw.
        view.setText(index >= 0 && index < getItemsCount() && items[index] != null ? items[index].toString() : "");
        return view;
    }
}
