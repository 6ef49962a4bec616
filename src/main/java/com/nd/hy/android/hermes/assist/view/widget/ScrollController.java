/*
 * Turns vertical touch drags, flings and programmatic scrolls into a stream of integer deltas for
 * a ScrollListener. Touch moves are reported directly from handleTouchEvent. Flings and
 * smoothScroll drive a Scroller instead, and a Handler polls its progress, re-posting itself until
 * the Scroller finishes. A scrolling flag pairs onScrollStart with onScrollEnd. A run ends with
 * onFlingFinished, followed by a MSG_STOP pass that emits onScrollEnd.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollController {

    public interface ScrollListener {
        void onScrollStart();
        void onScroll(int delta);
        void onFlingFinished();
        void onScrollEnd();
    }

    public ScrollController(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;

        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // Replaces the Scroller, so the interpolator applies to scrolls started after this call.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scroll the wheel
     */
    public void smoothScroll(int delta, int time) {
        scroller.forceFinished(true);
        // Starting from Y 0 lets the Handler report each step as lastScrollY minus the current Y,
        // so the listener receives the negated offset; e.g. smoothScroll(100, 0) yields deltas
        // summing to -100.
        lastScrollY = 0;
        final int offset = delta;
        // A time of 0 selects a 400 ms duration.
        final int duration = time != 0 ? time : 400;
        scroller.startScroll(0, 0, 0, offset, duration);
        sendMessage(MSG_FLING);

        notifyScrollStart();
    }

    /**
     * Stops scrolling
     */
    public void stopScroll() {
        // Only halts the Scroller; the next queued message sees it finished and ends the run
        // through finishScroll or notifyScrollEnd.
        scroller.forceFinished(true);
    }

    /**
     * Handles Touch event
     */
    public boolean handleTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            // A new touch stops any running fling or smooth scroll and drops queued messages, so
            // no stale deltas arrive while dragging.
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                cancelMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The Y position is stored only when the delta is non-zero, so sub-pixel moves
                // accumulate until they add up to a whole pixel; a finger moving down gives a
                // positive delta.
                final int delta = (int) (event.getY() - lastTouchY);
                if(delta != 0) {
                    notifyScrollStart();
                    listener.onScroll(delta);
                    lastTouchY = event.getY();
                }
                break;
        }

        // The detector consumes ACTION_UP only when onFling fired; otherwise the drag ends here
        // without momentum.
        if(!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScroll();
        }

        return true;
    }

    // Messages
    private final int MSG_FLING = 0;
    private final int MSG_STOP = 1;

    private Context context;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    private int lastScrollY;
    private float lastTouchY;
    private boolean scrolling;

    private ScrollListener listener;

    // Gesture listeners
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        // Velocity is negated so a downward fling moves the Scroller toward negative Y, which the
        // Handler turns back into positive deltas, matching the sign of touch moves.
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY,
                    0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            sendMessage(MSG_FLING);
            return true;
        }
    };

    // Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message advances the Scroller and reports the change since the previous
            // message; e.g. lastScrollY 40 and current Y 55 report -15.
            scroller.computeScrollOffset();
            int curY = scroller.getCurrY();
            int delta = lastScrollY - curY;
            lastScrollY = curY;
            if (delta != 0) {
                listener.onScroll(delta);
            }

            // scrolling is not finished when it comes to final Y
            // so, finish it manually
            if (Math.abs(curY - scroller.getFinalY()) < 1) {
                curY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == MSG_FLING) {
                finishScroll();
            }else{
                notifyScrollEnd();
            }
        }
    };

    // Messages
    private void sendMessage(int what){
        // Cancelling first means a new run replaces any queued message rather than running
        // alongside it.
        cancelMessages();
        handler.sendEmptyMessage(what);
    }

    // Cancel
    private void cancelMessages() {
        handler.removeMessages(MSG_FLING);
        handler.removeMessages(MSG_STOP);
    }

    // Finishing scrolling
    private void finishScroll() {
        listener.onFlingFinished();
            sendMessage(MSG_STOP);

    }
    /**
     * The flag makes onScrollStart fire once per run however many moves follow, and lets
     * notifyScrollEnd fire only after a start.
     */
    private void notifyScrollStart(){
        if(!scrolling){
            scrolling = true;
            listener.onScrollStart();
        }
    }

    void notifyScrollEnd(){
        if(scrolling){
            listener.onScrollEnd();
            scrolling = false;
        }
    }
}
