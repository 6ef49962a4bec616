/*
 * A StarView subclass that adds only the two standard constructors, so all drawing and scoring
 * come from StarView.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评价汇总处的大号评分星星
 */
public class BigStarView extends StarView {

    public BigStarView(Context context) {
        super(context);
    }

    public BigStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
