/*
 * An exercise header bar whose text title can be swapped for any view, such as a countdown.
 */
package com.nd.hy.android.exercise.exam.view;

import android.content.Context;
import android.view.View;

import com.nd.up91.module.exercise.view.widget.ExerciseHeaderBar;

/**
 * 考试标题栏：与练习标题栏相同，标题可换成使用方给的视图（如倒计时）。
 */
public class ExamHeaderBar extends ExerciseHeaderBar {

    public ExamHeaderBar(Context context) {
        super(context);
    }

    /**
     * 用给定视图代替文字标题；null 时保留文字标题
     */
    public void setBarTitleView(View titleView) {
        if (titleView == null) {
            return;
        }
        // Assumes the title sits at child index 1. The new view reuses the old view's layout
        // params, so it keeps the same place in the bar.
        int index = 1;
        View oldTitle = getChildAt(index);
        LayoutParams params = (LayoutParams) oldTitle.getLayoutParams();
        removeViewAt(index);
        addView(titleView, index, params);
    }
}
