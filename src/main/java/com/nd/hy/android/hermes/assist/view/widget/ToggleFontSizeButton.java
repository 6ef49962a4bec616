/*
 * Row of four equal-width "A" labels sized 14, 16, 19 and 22 sp, each tagged with its index. A
 * click reads that tag, selects the level by recoloring every label, and tells the listener only
 * when the level actually changes. setCurrentState recolors without notifying.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.listener.OnFontSizeChangeListener;

/**
 * 字号切换：一排由小到大的 4 个 “A”，点哪个选哪个档位，选中的档位高亮
 */
public class ToggleFontSizeButton extends LinearLayout implements View.OnClickListener {

    /**
     * One entry per level. The array's length fixes how many labels are built and which states are
     * valid.
     */
    private static final int[] TEXT_SIZES_SP = {14, 16, 19, 22};

    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");

    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final TextView[] levels = new TextView[TEXT_SIZES_SP.length];

    private int currentState;

    private OnFontSizeChangeListener listener;

    public ToggleFontSizeButton(Context context) {
        this(context, null);
    }

    public ToggleFontSizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < levels.length; i++) {
            TextView level = new TextView(context);
            level.setText("A");
            level.setTextSize(TEXT_SIZES_SP[i]);
            level.setGravity(Gravity.CENTER);
            // onClick reads this index back to learn which level was chosen.
            level.setTag(i);
            level.setOnClickListener(this);
            addView(level, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            levels[i] = level;
        }
        // Level 0 starts selected, before any listener can be attached.
        setCurrentState(0);
    }

    /**
     * 选中档位（超出范围时忽略），不通知监听者
     */
    public void setCurrentState(int state) {
        // An out-of-range state leaves both currentState and the colors unchanged.
        if (state < 0 || state >= levels.length) {
            return;
        }
        currentState = state;
        for (int i = 0; i < levels.length; i++) {
            levels[i].setTextColor(i == state ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setmOnFontSizeChangeListener(OnFontSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int state = (Integer) v.getTag();
        // Clicking the level that is already selected does nothing and fires no callback.
        if (state == currentState) {
            return;
        }
        setCurrentState(state);
        if (listener != null) {
            listener.onFontSizeChanged(state);
        }
    }
}
