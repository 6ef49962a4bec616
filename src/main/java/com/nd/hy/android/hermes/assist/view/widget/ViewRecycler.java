package com.nd.hy.android.hermes.assist.view.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 重用view
 */
public class ViewRecycler {
    /**
     * Wheel view
     */
    private WheelView wheelView;

    /**
     * Cached views
     */
    private List<View> inRangeViews;

    /**
     * Cached views
     */
    private List<View> outOfRangeViews;

    /**
     * Constructor
     */
    public ViewRecycler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Recycles items views that are out of range
     *
     * @param layout    the layout containing items views
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemChecker checker) {
        // index is the item shown by child i. It advances for every child, but i advances only
        // when a child is kept, because a removal shifts the next child into slot i.
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!checker.isInRange(index)) {
                cacheView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only removals at the head move the first visible item forward; removing a later
                // child leaves it unchanged.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        // Returns the updated first item; e.g. firstItem 3 with the first two children out of
        // range returns 5.
        return firstItem;
    }

    /**
     * Gets view from cache.
     *
     * @return the view or null
     */
    public View getInRangeView() {
        return pollView(inRangeViews);
    }

    public View getOutOfRangeView() {
        return pollView(outOfRangeViews);
    }

    /**
     * Clears all views
     */
    public void clearAll() {
        if (inRangeViews != null) {
            inRangeViews.clear();
        }
        if (outOfRangeViews != null) {
            outOfRangeViews.clear();
        }
    }

    /**
     * Adds view to list
     *
     * @return the list view is added to
     */
    private List<View> addToList(View view, List<View> cache) {
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (in range view or out of range view)
     * by current items range.
     */
    private void cacheView(View view, int index) {
        int itemsRange = wheelView.getViewAdapter().getItemsCount();

        // check whether the view is in visible range
        boolean inRange = (index >= 0 && index < itemsRange) || wheelView.isCyclic();
        // A cyclic wheel sends every view to the in-range cache, whatever its index.
        if (inRange) {
            // normalize index for cyclic wheel
            while (index < 0) {
                index += itemsRange;
            }
            index %= itemsRange;
            inRangeViews = addToList(view, inRangeViews);
        } else {
            outOfRangeViews = addToList(view, outOfRangeViews);
        }
    }

    /**
     * Gets view from specified cache.
     *
     * @return the first view in cache
     */
    private View pollView(List<View> cache) {
        // Takes from the front, so cached views are reused in the order they were added. Returns
        // null when the cache is empty or was never created.
        View view = null;
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
}
