package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在滚动页面中的列表（选项、笔记）：展开全部条目，不单独滚动。
 */
public class OptionListView extends ListView {

    public OptionListView(Context context) {
        super(context);
    }

    public OptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
