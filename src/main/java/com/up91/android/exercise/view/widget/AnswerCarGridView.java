/*
 * A GridView that measures to the full height of all its rows, so an enclosing scrolling view does
 * the scrolling.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 答题卡网格：嵌在列表中时展开全部行，不单独滚动。
 */
public class AnswerCarGridView extends GridView {

    public AnswerCarGridView(Context context) {
        super(context);
    }

    public AnswerCarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold. With AT_MOST the grid
        // measures every row instead of only one screen's worth.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
