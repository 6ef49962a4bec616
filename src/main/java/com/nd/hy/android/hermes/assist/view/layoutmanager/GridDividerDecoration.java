/*
 * Draws grid lines in a RecyclerView. Every item gets a gap on its right and bottom, and onDraw
 * fills those gaps with light grey rectangles before the children are drawn over them.
 */
package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔线：每项的右边和下边画 1dp 的浅灰线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    private final int size;

    public GridDividerDecoration(Context context) {
        paint.setColor(Color.parseColor("#E5E5E5"));
        // Line width in whole pixels is the density rounded to nearest, with a minimum of 1. For
        // example, density 1.5 gives 2 and density 0.75 gives 1.
        size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density + 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserving the gap here leaves room for the rectangles that onDraw paints beside each
        // child.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip extends down by size, so it also fills the corner where the right
            // and bottom gaps meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
