/*
 * Vertical picker that shows visibleItems rows with currentItem in the middle row. Any change of
 * adapter, visible count, cyclic flag or current item rebuilds the rows around the current index.
 * Vertical drags are counted in whole row heights, and each one moves the selection by one step
 * and notifies the changing listeners. After the children are drawn, the foreground drawable is
 * placed over the middle row.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：竖直显示 visibleItems 项，当前项居中；上下拖动切换当前项，当前项改变时通知监听者。
 * 前景（居中高亮）画在各项之上。
 */
public class WheelView extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    /**
     * When null, the wheel has no items: rebuildItems removes all rows and touch is declined.
     */
    private WheelViewAdapter viewAdapter;

    private int visibleItems = DEFAULT_VISIBLE_ITEMS;

    /**
     * setViewAdapter and setCurrentItem keep this below the adapter's count, or at 0 when there
     * are no items.
     */
    private int currentItem;

    private boolean cyclic;

    private Drawable foreground;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final ViewRecycler recycler = new ViewRecycler(this);

    /**
     * Finger y at the previous event, used to add up movement between ACTION_MOVE events.
     */
    private float lastTouchY;

    /**
     * Drag distance not yet turned into a step. A negative value means upward.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Pulls the current index back to the new adapter's last item, or to 0 when it has none.
        // For example, 7 with a 5-item adapter becomes 4.
        if (currentItem >= itemsCount()) {
            currentItem = Math.max(0, itemsCount() - 1);
        }
        recycler.clearAll();
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        // Zero or negative counts fall back to 5.
        this.visibleItems = count > 0 ? count : DEFAULT_VISIBLE_ITEMS;
        rebuildItems();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；超出范围时循环滚轮取模，否则忽略
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps in both directions: with 10 items, -1 becomes 9 and 12 becomes 2. The extra +
            // count turns Java's negative remainder into a non-negative one.
            index = ((index % count) + count) % count;
        }
        // Listeners fire only on a real change, after the rows are rebuilt, and receive the old
        // and new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            // Looping over a copy lets a listener add or remove listeners during its callback
            // without breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        // Resource 0 removes the foreground.
        foreground = resource == 0 ? null : getContext().getResources().getDrawable(resource);
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * 以当前项为中心重新放入各项视图
     */
    private void rebuildItems() {
        if (viewAdapter == null) {
            removeAllViews();
            return;
        }
        // The top row shows currentItem minus half the visible count. For example, 5 rows at item
        // 2 cover indexes 0 to 4, and at item 0 they cover -2 to 2.
        final int half = visibleItems / 2;
        final int first = currentItem - half;
        recycler.recycleItems(this, first, new ItemChecker() {
            @Override
            public boolean isInRange(int index) {
                return false;
            }
        });
        int count = itemsCount();
        for (int i = 0; i < visibleItems; i++) {
            int index = first + i;
            // Only a non-cyclic wheel has out-of-range rows. On a cyclic wheel every index wraps,
            // so with 10 items index -2 shows item 8.
            boolean inRange = count > 0 && (cyclic || (index >= 0 && index < count));
            int realIndex = count > 0 ? ((index % count) + count) % count : index;
            View view;
            if (inRange) {
                view = viewAdapter.getItem(realIndex, recycler.getInRangeView(), this);
            } else {
                view = recycler.getOutOfRangeView();
                if (view == null) {
                    // A blank placeholder keeps the row count constant so the middle row stays
                    // centred. It is set INVISIBLE rather than GONE so it keeps its space.
                    view = new View(getContext());
                }
            }
            view.setVisibility(inRange ? VISIBLE : INVISIBLE);
            // Height 0 with weight 1 gives every row an equal share of the wheel's height.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel declines the gesture so the touch can go elsewhere.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragOffset = 0;
                // Returning true on down is needed to receive the move and up events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Row height comes from the view height. For example, 250 pixels over 5 rows is
                // 50, so a 120-pixel upward drag steps two items forward and keeps -20 for the
                // next move.
                int itemHeight = getHeight() / Math.max(1, visibleItems);
                if (itemHeight > 0) {
                    // 向上拖动一项高度选下一项，向下拖动选上一项
                    while (dragOffset <= -itemHeight) {
                        dragOffset += itemHeight;
                        // On a non-cyclic wheel at the last item this call is ignored, but the
                        // offset is still consumed.
                        setCurrentItem(currentItem + 1);
                    }
                    while (dragOffset >= itemHeight) {
                        dragOffset -= itemHeight;
                        setCurrentItem(currentItem - 1);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leftover movement is dropped when the finger lifts, so the next gesture starts
                // from zero.
                dragOffset = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (foreground != null && visibleItems > 0) {
            // Uses the same row height as the touch code. The middle row starts visibleItems / 2
            // rows down, so with five 50-pixel rows it starts at 100.
            int itemHeight = getHeight() / visibleItems;
            int top = itemHeight * (visibleItems / 2);
            foreground.setBounds(0, top, getWidth(), top + itemHeight);
            foreground.draw(canvas);
        }
    }
}
