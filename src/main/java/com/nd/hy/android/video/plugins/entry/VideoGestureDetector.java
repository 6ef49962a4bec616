/*
 * Turns raw touch events into gestures for one player. dispatchTouchEvent reports touch-down and
 * touch-up to the gesture listener registered for playerId, then feeds the event to an Android
 * GestureDetector. That detector forwards single taps and scrolls to the same listener. Long press
 * and show-press are ignored, and fling returns false.
 */
package com.nd.hy.android.video.plugins.entry;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nd.hy.android.video.core.VideoCoreAccess;

public class VideoGestureDetector implements GestureDetector.OnGestureListener {

    private GestureDetector detector;
    private Context context;
    private String playerId;

    public VideoGestureDetector(Context context, String playeId) {
        this.context = context;
        this.playerId = playeId;
        detector = new GestureDetector(this.context, this);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            VideoCoreAccess.getGestureListener(playerId).onGestureEnd(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VideoCoreAccess.getGestureListener(playerId).onGestureStart(event);
        }

        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets dispatchTouchEvent report ACTION_DOWN as handled, which under
        // Android touch dispatch is what lets the rest of the gesture reach this view.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return VideoCoreAccess.getGestureListener(playerId).onGestureSingleTab(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return VideoCoreAccess.getGestureListener(playerId).onGestureProgress(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
