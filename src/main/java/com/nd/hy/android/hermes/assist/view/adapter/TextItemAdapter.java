/*
 * Base class for wheel adapters whose items are text. Subclasses supply getItemsCount and
 * getItemText. getItem builds or reuses the item view, finds the TextView for the text and fills
 * it. The text resource id can change later, and only views bound after the change use the new id.
 */
package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字显示各项的滚轮数据：每项由 itemLayout 生成（为 0 时是一个居中的 TextView），
 * 文字放入 id 为 itemTextResource 的 TextView（为 0 时布局本身就是 TextView）
 */
public abstract class TextItemAdapter implements WheelViewAdapter {

    private static final int DEFAULT_TEXT_SIZE_SP = 16;

    protected final Context context;

    private final LayoutInflater inflater;

    private final int itemLayout;

    /**
     * Not final, because setItemTextResource may replace it after construction.
     */
    private int itemTextResource;

    public TextItemAdapter(Context context, int itemLayout, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * @return 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index out of range returns null, unlike ArrayWheelAdapter, which returns a blank
        // view, so the wheel must not call with such an index.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused as it is, so it must come from the same layout and text id as
        // this adapter uses.
        View view = convertView;
        if (view == null) {
            if (itemLayout == 0) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(DEFAULT_TEXT_SIZE_SP);
                view = text;
            } else {
                view = inflater.inflate(itemLayout, parent, false);
            }
        }
        // When the id is 0, the whole view must be a TextView, or the cast throws. When the id is
        // not found, no text is set and the view is returned without it.
        TextView textView = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // Null text shows as an empty string, so a recycled view never keeps the old item's
            // text.
            textView.setText(text == null ? "" : text);
        }
        return view;
    }
}
