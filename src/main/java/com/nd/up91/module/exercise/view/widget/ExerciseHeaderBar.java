/*
 * Horizontal bar with a back icon on the left, a single-line title that takes the remaining width,
 * and a row of ElasticViews on the right. setRightViewAutoOrder only affects widgets added later,
 * because setRightViewElasticViews fixes each widget's layout params when it adds the widget; it
 * must therefore be called first for equal widths to apply.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 练习标题栏：左侧返回、中间标题、右侧使用方的小部件。
 */
public class ExerciseHeaderBar extends LinearLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final LinearLayout rightLayout;
    private boolean rightViewAutoOrder;

    public ExerciseHeaderBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new ImageView(context);
        leftView.setImageResource(android.R.drawable.ic_menu_revert);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 lets the title fill whatever space the left icon and the right
        // widgets leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(HORIZONTAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setBarTitle(String title) {
        titleView.setText(title);
    }

    public String getBarTitle() {
        return titleView.getText().toString();
    }

    /**
     * 右侧小部件是否平均分配宽度
     */
    public void setRightViewAutoOrder(Boolean autoOrder) {
        // A null value counts as false.
        this.rightViewAutoOrder = autoOrder != null && autoOrder;
    }

    public void setRightViewElasticViews(List<ElasticView> views) {
        // Each call replaces all right-side widgets; null leaves the area empty.
        rightLayout.removeAllViews();
        if (views == null) {
            return;
        }
        for (ElasticView view : views) {
            // With equal widths each widget gets weight 1; otherwise each widget keeps its own
            // width.
            rightLayout.addView(view, rightViewAutoOrder
                    ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setLeftViewOnClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
