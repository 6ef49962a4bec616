/*
 * A GSDocViewGx subclass that adds only the two standard constructors, one for code and one for
 * XML inflation; all behavior is inherited unchanged.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.view.GSDocViewGx;

/**
 * 直播、录播页的课件（文档）控件
 */
public class CustomGsDocView extends GSDocViewGx {

    public CustomGsDocView(Context context) {
        super(context);
    }

    public CustomGsDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
