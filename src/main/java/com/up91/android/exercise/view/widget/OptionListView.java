/*
 * A ListView that sizes itself to all of its items and never takes focus, so it can sit inside a
 * scrolling page.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动页面中的列表（选项、笔记）：展开全部条目，不单独滚动，也不取焦点。
 * <p>
 * A focused list inside the question list lost and regained focus on each of that list's layouts,
 * and ListView asks for a new layout on each focus change, so the page was laid out on every frame.
 */
public class OptionListView extends ListView {

    public OptionListView(Context context) {
        super(context);
        // Every constructor clears focusability, whichever one layout inflation calls.
        setFocusable(false);
    }

    public OptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public OptionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest MeasureSpec size with AT_MOST makes ListView measure every item and report
        // their full combined height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
