/*
 * Extends ViewPager only to override touch interception, and its two constructors mirror
 * ViewPager's for creation in code and from XML.
 */
package com.nd.smartcan.webview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的 ViewPager：页内图片缩放时多点触控会让 ViewPager 抛出 IllegalArgumentException，这里忽略该次事件。
 */
public class CustomViewpager extends ViewPager {

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves this event unintercepted, so the child view, such as a
            // zooming image, keeps handling the gesture.
            return false;
        }
    }
}
