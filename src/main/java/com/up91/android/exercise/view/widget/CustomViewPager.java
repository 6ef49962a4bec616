/*
 * A ViewPager that keeps the x coordinate of the latest down, move and up events passing through
 * onInterceptTouchEvent, for other code to compare swipe positions, and leaves the pager's own
 * interception unchanged.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{
    private float downX;
    private float upX;

    /**
     * @return moveX
     */
    public float getMoveX()
    {
        return moveX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Once the pager starts intercepting a gesture, its later events go to onTouchEvent, so
        // these fields may hold values from earlier in that gesture.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private float moveX;

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public float getUpX()
    {
        return upX;
    }

    public float getDownX()
    {
        return downX;
    }

}
