/*
 * Lets the user set a StarView score by touch. Down, move and up all map the x position to a star,
 * and up also performs a click.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可点选的评分星星，点第 n 颗即评 n 分（1~5）
 */
public class StarScoreView extends StarView {

    public StarScoreView(Context context) {
        super(context);
    }

    public StarScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would divide by zero below, so touches are ignored until the view is laid
        // out.
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            // The width splits into five cells. On a 100 px view, x = 45 gives 45 × 5 / 100 =
            // 2.25, truncated to 2, plus 1 = star 3.
            int star = (int) (event.getX() * STAR_COUNT / getWidth()) + 1;
            setScore(Math.max(1, Math.min(STAR_COUNT, star)));
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
