/*
 * Adds a fixed gap before every item except the first. The gap goes on the left in a horizontally
 * scrolling list and on top otherwise.
 */
package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 相邻两项之间留 space 像素（第一项之前不留）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, and neither does a view with no adapter position (negative). So
        // a list of n items has n - 1 gaps.
        if (parent.getChildAdapterPosition(view) > 0) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            // With no layout manager set, the list is treated as vertical.
            boolean horizontal = lm != null && lm.canScrollHorizontally();
            if (horizontal) {
                outRect.left = space;
            } else {
                outRect.top = space;
            }
        }
    }
}
