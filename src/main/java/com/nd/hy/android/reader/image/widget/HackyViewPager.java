/*
 * ViewPager for zoomable pages that catches IllegalArgumentException during touch interception and
 * can rebuild its pages in place.
 */
package com.nd.hy.android.reader.image.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩放图片页的 ViewPager：缩放手势里多指抬起时 ViewPager 会抛 IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

    private String appId;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 重新建立页面（如屏幕模式改变后），保持当前页
     */
    public void refresh() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            int current = getCurrentItem();
            // Setting the same adapter again makes ViewPager recreate its page views and resets
            // the position, so the saved index is restored without smooth scrolling.
            setAdapter(adapter);
            setCurrentItem(current, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is treated as not intercepted, so child views still receive it.
            return false;
        }
    }
}
