/*
 * Plain FrameLayout that users of the header and footer bars fill with their own widgets; both
 * constructors allow creation from code or from layout XML.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 放在标题栏、底栏上的可伸缩小部件（按钮、计时等），由使用方提供内容。
 */
public class ElasticView extends FrameLayout {

    public ElasticView(Context context) {
        super(context);
    }

    public ElasticView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
