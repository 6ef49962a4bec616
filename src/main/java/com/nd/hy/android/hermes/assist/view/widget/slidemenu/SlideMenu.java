/*
 * Two-child container in which the first child fills the width and slides horizontally over the
 * second, which stays pinned to the right edge. One pixel offset drives layout, menu visibility
 * and a shadow strip. Touch handling decides when a horizontal drag begins, moves the offset while
 * the drag lasts, and on release snaps fully open or fully closed.
 */
package com.nd.hy.android.hermes.assist.view.widget.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子视图是内容，第二个子视图是右侧的菜单。内容向左拖动时露出菜单，
 * 松手时拖过菜单宽度一半则打开，否则关上。
 * <p>
 * 滑动方向：{@link #DIRECTION_LEFT}（1）允许内容向左滑开露出右侧菜单，{@link #DIRECTION_RIGHT}（2）
 * 为向右滑开左侧菜单（此控件没有左侧菜单，所以不会打开）。
 * 偏移量 slideOffset 为内容移动距离与菜单宽度之比，向左为负（-1 为完全打开）。
 * </p>
 */
public class SlideMenu extends ViewGroup {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    /**
     * The state values are distinct bits, but state only ever holds one of them at a time.
     */
    public static final int STATE_CLOSE = 1;
    public static final int STATE_OPEN_LEFT = 2;
    public static final int STATE_OPEN_RIGHT = 4;
    public static final int STATE_DRAG = 8;

    /** 菜单宽度未指定时占控件宽度的比例 */
    private static final float DEFAULT_MENU_RATIO = 0.8f;

    public interface OnSlideStateChangeListener {

        void onSlideStateChange(int state);

        void onSlideOffsetChange(float slideOffset);
    }

    /**
     * Minimum horizontal movement, in pixels, before a touch counts as a drag.
     */
    private final int touchSlop;

    private final Paint shadowPaint = new Paint();

    private OnSlideStateChangeListener listener;

    private int slideDirection = DIRECTION_LEFT;

    /**
     * Width in pixels of the dark strip drawn just right of the content while the menu shows. A
     * value of 0 draws no strip.
     */
    private float secondaryShadowWidth;

    /**
     * Left edge of the content in pixels. moveTo keeps it between minus the menu width and 0.
     */
    private int offset;

    private int state = STATE_CLOSE;

    private float downX;

    private float lastX;

    /**
     * Set on the move that crosses the slop and kept until the finger lifts. The intercept and
     * touch handlers share it.
     */
    private boolean dragging;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        shadowPaint.setColor(Color.argb(0x40, 0, 0, 0));
        setWillNotDraw(false);
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        this.listener = listener;
    }

    public void setSlideDirection(int slideDirection) {
        this.slideDirection = slideDirection;
    }

    public void setSecondaryShadowWidth(float width) {
        this.secondaryShadowWidth = width;
        invalidate();
    }

    public boolean isOpen() {
        return state == STATE_OPEN_LEFT || state == STATE_OPEN_RIGHT;
    }

    /**
     * 露出右侧菜单
     */
    public void open(boolean animate) {
        // With no menu child, nothing moves and the state stays as it was.
        if (getMenu() != null) {
            // The offset moves before the state is set, so listeners see the final offset before
            // the open state.
            moveTo(-getMenu().getMeasuredWidth());
            setState(STATE_OPEN_LEFT);
        }
    }

    /**
     * 关上菜单
     */
    public void close(boolean animate) {
        // Offset 0 puts the content back at the left edge. Listeners get the offset change first,
        // then STATE_CLOSE.
        moveTo(0);
        setState(STATE_CLOSE);
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getContent();
        if (content != null) {
            // The content is forced to the full width, and its height follows the incoming mode.
            // When that mode is not exact, the content's measured height becomes this view's
            // height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = content.getMeasuredHeight();
            }
        }
        View menu = getMenu();
        if (menu != null) {
            LayoutParams lp = menu.getLayoutParams();
            // Menu width is its layout width if that is positive, capped at this view's width;
            // otherwise it is 80% of this view's width. For example, 1080 wide with MATCH_PARENT
            // gives 864.
            int menuWidth = lp != null && lp.width > 0 ? Math.min(lp.width, width) : (int) (width * DEFAULT_MENU_RATIO);
            menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContent();
        if (content != null) {
            // Only the content moves with offset. An offset of -300 on a 1080-wide view places it
            // from -300 to 780.
            content.layout(offset, 0, offset + width, height);
        }
        View menu = getMenu();
        if (menu != null) {
            // The menu stays fixed at the right edge and is uncovered as the content slides left.
            menu.layout(width - menu.getMeasuredWidth(), 0, width, height);
            // Hidden while closed, and dispatchDraw then skips it.
            menu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 菜单在下，内容在上
        View menu = getMenu();
        // Children are drawn by hand here, so only these two are drawn and any further child is
        // skipped.
        if (menu != null && menu.getVisibility() == VISIBLE) {
            drawChild(canvas, menu, getDrawingTime());
        }
        View content = getContent();
        if (content != null) {
            drawChild(canvas, content, getDrawingTime());
            if (offset < 0 && secondaryShadowWidth > 0) {
                float right = content.getRight();
                // The shadow starts at the content's right edge, over the uncovered part of the
                // menu.
                canvas.drawRect(right, 0, right + secondaryShadowWidth, getHeight(), shadowPaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both positions reset on every press, and dragging is cleared so an earlier
                // gesture cannot carry over.
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The view takes events from its children only for a horizontal move past the slop
                // in an allowed direction. From then on, the events go to onTouchEvent.
                if (Math.abs(dx) > touchSlop && canDrag(dx)) {
                    dragging = true;
                    // lastX resets here, so the first moveTo counts only motion after the
                    // take-over, not the slop already travelled.
                    lastX = ev.getX();
                    setState(STATE_DRAG);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Touches that no child handles arrive here directly, so the same slop and
                // direction check starts a drag.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && canDrag(ev.getX() - downX)) {
                    dragging = true;
                    setState(STATE_DRAG);
                }
                if (dragging) {
                    // The offset follows the finger's change since the last event, cut to whole
                    // pixels and clamped by moveTo. Each step's fraction of a pixel is dropped.
                    moveTo(offset + (int) (ev.getX() - lastX));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    View menu = getMenu();
                    // Snaps open when more than half the menu is uncovered. For example, an
                    // 864-pixel menu opens once the offset is below -432.
                    if (menu != null && -offset > menu.getMeasuredWidth() / 2) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * 已打开时总可以拖回；关着时只能按允许的方向向左拖开右侧菜单
     */
    private boolean canDrag(float dx) {
        // Without a menu, a drag never starts.
        if (getMenu() == null) {
            return false;
        }
        if (isOpen()) {
            return true;
        }
        return slideDirection == DIRECTION_LEFT && dx < 0;
    }

    private void moveTo(int newOffset) {
        View menu = getMenu();
        int min = menu == null ? 0 : -menu.getMeasuredWidth();
        // Clamps into the range from minus the menu width to 0. For example, -1000 with an
        // 864-pixel menu becomes -864, and any positive value becomes 0.
        newOffset = Math.max(min, Math.min(0, newOffset));
        // An unchanged offset causes no layout pass and no listener call.
        if (newOffset == offset) {
            return;
        }
        offset = newOffset;
        // A new layout pass is what actually moves the content, because onLayout reads offset.
        requestLayout();
        invalidate();
        // The ratio is 0 when closed and -1 when fully open. It is skipped while the menu is
        // unmeasured, which avoids dividing by zero.
        if (listener != null && menu != null && menu.getMeasuredWidth() > 0) {
            listener.onSlideOffsetChange((float) offset / menu.getMeasuredWidth());
        }
    }

    private void setState(int newState) {
        // A repeated state is not reported again.
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onSlideStateChange(newState);
            }
        }
    }
}
