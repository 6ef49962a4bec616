/*
 * Keeps a copy of the section header for the first visible row drawn at the top of a RecyclerView,
 * pushed up when the next header reaches it, and lets that copy take taps. It works with a
 * LinearLayoutManager and an adapter implementing PinnedHeaderAdapter, which marks header view
 * types and gives each header an id. On every onDraw, updateHeader syncs the adapter, walks back
 * from the first visible position to the nearest header and, when that header or its id changes,
 * creates, binds, measures and lays out a detached view holder for it; onDraw then draws it at
 * headerOffset and dispatchTouchEvent routes touches in its band to it.
 */
package com.nd.hy.android.platform.course.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PinnedHeaderRecyclerView extends RecyclerView {

    /**
     * Set only through syncAdapter, and only to an adapter implementing PinnedHeaderAdapter; the
     * casts to that interface below depend on this.
     */
    RecyclerView.Adapter adapter = null;
    /**
     * Adapter position of the header held in headerView, or NO_POSITION when there is none.
     */
    private int headerPosition = RecyclerView.NO_POSITION;
    private Object headerId;
    private boolean headerPressed;
    @Nullable
    private View headerView;
    /**
     * Vertical shift of the pinned copy: 0 while it rests at the top, negative while the next
     * header pushes it up.
     */
    private int headerOffset;

    /**
     * Caches whether a view type is a pinned header. (type : isHeader) map
     */
    Map<Integer, Boolean> headerVisibilityCache = new HashMap<>();

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        updateHeader();

        if (headerView != null) {
            int dw = c.getWidth();
            int viewLayoutTop = headerView.getTop();
            int viewLayoutBottom = headerView.getHeight();
            // headerView was laid out with top 0, so this is the first pixel row just below the
            // pinned copy; the child found there at mid-width decides whether it is being pushed.
            int topOfNextViewInDecorationSpace = viewLayoutTop + viewLayoutBottom + 1;

            // Find the view just below the pinned header
            View view = findChildViewUnder(dw / 2, topOfNextViewInDecorationSpace);

            boolean isViewFound = isHeaderView(view);

            // With a 100 px header and the next header's top at 60 px, headerOffset becomes -40
            // and the copy is drawn 40 px higher; any other row underneath leaves it at 0.
            if (isViewFound) {
                // The next header pushes the pinned header up
                headerOffset = view.getTop() - headerView.getHeight();
            } else {
                headerOffset = 0;
            }

            // When the header is item 0 and that item is fully on screen, the real row already
            // shows at the top, so no copy is drawn.
            if (headerPosition == 0) {
                LayoutManager layoutManager = getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    int firstCompletelyVisibleItemPosition
                            = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

                    if (firstCompletelyVisibleItemPosition == 0) return;
                }
            }

            // onDraw runs before the children are drawn in dispatchDraw; the clip narrowed here,
            // before save(), survives restore(), so the rows drawn afterwards are cut off above
            // the copy's bottom edge and the copy stays visible in that band, while inside
            // save/restore the union reopens the top so the copy itself can be drawn.
            Rect l = c.getClipBounds();
            l.top = headerOffset + headerView.getHeight();
            c.clipRect(l);
            c.save();
            l.top = 0;
            c.clipRect(l, Region.Op.UNION);
            c.translate(0, headerOffset);
            headerView.draw(c);
            c.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean intercepted = false;
        int x = (int) e.getX();
        int y = (int) e.getY();

        // Same case as in onDraw: while item 0 is fully visible no copy is drawn, so touches go to
        // the list as usual.
        if (headerPosition == 0) {
            LayoutManager layoutManager = getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager) {
                int firstCompletelyVisibleItemPosition
                        = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

                if (firstCompletelyVisibleItemPosition == 0) return super.dispatchTouchEvent(e);
            }
        }

        // So I hit ON a group view (hover)...
        if (headerView != null && y >= 0 && y <= headerOffset + headerView.getHeight() && headerOffset == 0) {
            // Reached only for touches inside the header band while headerOffset is 0, so shifting
            // by headerOffset leaves y unchanged; only DOWN and UP are forwarded to the detached
            // headerView.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                e.setLocation(x, y - headerOffset);
                headerView.dispatchTouchEvent(e);
                invalidate();
                headerPressed = true;
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // headerPressed pairs an UP with a DOWN that began on the header, so a gesture
                // that started elsewhere is not delivered to it.
                if (headerPressed) {
                    e.setLocation(x, y - headerOffset);
                    headerView.dispatchTouchEvent(e);
                    headerView.setPressed(false);
                    invalidate();
                }

                headerPressed = false;
            }

            // Every event in the band is consumed, so the rows lying beneath the copy don't
            // receive it.
            intercepted = true;
        } else {
            intercepted = super.dispatchTouchEvent(e);
        }

        return intercepted;
    }

    private void updateHeader() {
        syncAdapter();
        LayoutManager layoutManager = getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            // For an empty list this is NO_POSITION; findHeaderPosition then skips its loop and
            // returns NO_POSITION, which resets the header.
            int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            int headerViewPos = findHeaderPosition(firstVisiblePosition);

            if (headerViewPos == NO_POSITION) {
                // No header at or above the first visible row, so nothing is pinned and the type
                // cache is cleared too.
                resetHeader();
            } else if (headerViewPos >= 0 && (headerPosition != headerViewPos
                    || headerId != ((PinnedHeaderAdapter) adapter).getHeaderId(headerPosition))) {
                // Rebuilt when the section changes or the adapter reports a different id for the
                // held position, compared by reference; while headerPosition is still NO_POSITION
                // the position check is already true, so getHeaderId is never asked for -1.
                headerPosition = headerViewPos;
                int itemViewType = adapter.getItemViewType(headerPosition);
                // The view holder is created and bound outside the recycler and never attached as
                // a child, so it has to be measured and laid out by hand below.
                RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(this, itemViewType);
                adapter.bindViewHolder(viewHolder, headerPosition);
                headerId = ((PinnedHeaderAdapter) adapter).getHeaderId(headerPosition);
                headerView = viewHolder.itemView;
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();

                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    headerView.setLayoutParams(layoutParams);
                }

                // Width is fixed to the list's inner width, e.g. a 1080 px list with 16 px padding
                // each side gives exactly 1048 px.
                int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                        MeasureSpec.EXACTLY);

                int heightSpec;
                // layoutParams.height is a size or MATCH_PARENT (-1) / WRAP_CONTENT (-2), not a
                // MeasureSpec: a size decodes as UNSPECIFIED with that size, and the negative values
                // as no valid mode with a huge size, so those are measured at most the list's height.
                int heightMode = MeasureSpec.getMode(layoutParams.height);
                int heightSize = MeasureSpec.getSize(layoutParams.height);

                if (heightMode == MeasureSpec.UNSPECIFIED) {
                    heightMode = MeasureSpec.EXACTLY;
                } else {
                    heightMode = MeasureSpec.AT_MOST;
                }

                // With a 1500 px inner height, a WRAP_CONTENT or MATCH_PARENT header is measured
                // AT_MOST 1500, while a fixed 120 px header stays EXACTLY 120.
                int maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                if (heightSize > maxHeight) {
                    heightSize = maxHeight;
                }

                heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
                headerView.measure(widthSpec, heightSpec);
                // Laid out at (0, 0), so its own top is 0; onDraw moves it only by translating the
                // canvas.
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            }
        }
    }

    private int findHeaderPosition(int fromPosition) {
        int position = RecyclerView.NO_POSITION;

        // Without a pinned-header adapter there is nothing to search.
        if (adapter == null || fromPosition > adapter.getItemCount()) {
            return position;
        }

        // Walks backward from the first visible position to the nearest header at or above it,
        // e.g. with headers at 0 and 5 and row 7 first visible, it returns 5.
        for (position = fromPosition; position >= 0; position--) {
            int viewType = adapter.getItemViewType(position);

            if (isHeaderType(viewType)) {
                return position;
            }
        }

        position = RecyclerView.NO_POSITION;

        return position;
    }

    private boolean isHeaderType(int viewType) {
        if (!headerVisibilityCache.containsKey(viewType)) {
            // Each view type is asked about once; later lookups come from the cache until
            // resetHeader clears it.
            headerVisibilityCache.put(viewType, ((PinnedHeaderAdapter) adapter).isHeader(viewType));
        }

        return headerVisibilityCache.get(viewType);
    }

    private boolean isHeaderView(View v) {
        int position = getChildAdapterPosition(v);

        // Rows with no current adapter position never count as headers.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }

        int viewType = adapter.getItemViewType(position);

        return isHeaderType(viewType);
    }

    private void syncAdapter() {
        Adapter currentAdapter = getAdapter();

        if (adapter != currentAdapter) {
            // Switching adapters drops the held header and the type cache, as both were built from
            // the old adapter.
            resetHeader();

            if (currentAdapter instanceof PinnedHeaderAdapter) {
                adapter = currentAdapter;
            } else {
                adapter = null;
            }
        }
    }

    private void resetHeader() {
        headerId = null;
        headerView = null;
        headerPosition = RecyclerView.NO_POSITION;
        headerVisibilityCache.clear();
    }

    /**
     * Implemented by the adapter: isHeader marks which view types are pinned, and getHeaderId lets
     * a changed header at the same position be detected and rebuilt.
     */
    public interface PinnedHeaderAdapter {
        boolean isHeader(int viewType);
        Object getHeaderId(int position);
    }
}
