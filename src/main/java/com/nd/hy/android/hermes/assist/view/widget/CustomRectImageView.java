/*
 * ImageView whose height is always 3/4 of the width it is offered, using integer division. So 1000
 * wide gives 750 and 101 wide gives 75, and the incoming height spec is ignored.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 课程封面：高度按宽度的 3/4 排版
 */
public class CustomRectImageView extends ImageView {

    public CustomRectImageView(Context context) {
        super(context);
    }

    public CustomRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 3 / 4);
    }
}
