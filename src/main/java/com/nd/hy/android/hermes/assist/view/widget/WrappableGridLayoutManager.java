/*
 * Lets a GridLayoutManager size itself to its content by measuring every adapter item in onMeasure
 * and summing one item per row, or per column when horizontal. Items are taken from the Recycler,
 * measured, and handed back. Their sizes reach onMeasure through the shared childSize array. The
 * helper also adds item-decoration insets straight into the totalHeight field, which is why both
 * totals are reset at the start of each pass.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class WrappableGridLayoutManager extends GridLayoutManager{

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        this.context = context;
    }

    /**
     * Running totals written by both onMeasure and measureChild; they keep the last measured size
     * between passes.
     */
    int totalWidth = 0;
    int totalHeight = 0;

    private Context context;
    private int[] childSize = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);

        totalWidth = 0;
        totalHeight = 0;

        int count = getItemCount();
        // With no items there is nothing to measure, so the stock GridLayoutManager measurement is
        // used.
        if(count == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        for(int i=0; i<count; i++) {
            measureChild(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), childSize);
            if(getOrientation() == VERTICAL) {
                // Only the first item of each row counts, so a row takes the height of its first
                // item; e.g. 7 items with 3 spans sum items 0, 3 and 6 for three rows. Width comes
                // from item 0 alone.
                if(i % getSpanCount() == 0) {
                    totalHeight += childSize[1];
                }
                if (i == 0) {
                    totalWidth = childSize[0];
                }
            } else {
                if(i % getSpanCount() == 0) {
                    totalWidth += childSize[0];
                }
                if (i == 0) {
                    totalHeight = childSize[1];
                }
            }
        }

        // An exact spec overrides the measured size; the fallthrough cases keep the content size,
        // even when it exceeds an AT_MOST limit.
        switch(widthMode) {
            case MeasureSpec.EXACTLY:
                totalWidth = widthSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }

        switch(heightMode) {
            case MeasureSpec.EXACTLY:
                totalHeight = heightSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }

        // Padding is added after the mode switch, except when the height is exact.
        if (heightMode != MeasureSpec.EXACTLY) {
            totalHeight += getPaddingBottom() + getPaddingTop() + getExtraSpace();
        }
        setMeasuredDimension(totalWidth, totalHeight);
    }

    private int getExtraSpace() {
        return 0;
    }

    /**
     * Measures one item with the parent's padding subtracted and its margins added, writing width
     * and height into measuredDimension[0] and [1]; the view is then returned to the Recycler.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if(view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            // Decoration insets are added once per row, on the row's first item, matching how
            // onMeasure counts rows.
            if(position % getSpanCount() == 0) {
                Rect decorInsets = new Rect();
                calculateItemDecorationsForChild(view, decorInsets);
                totalHeight += decorInsets.top;
                totalHeight += decorInsets.bottom;
            }
            recycler.recycleView(view);
        }
    }
}
