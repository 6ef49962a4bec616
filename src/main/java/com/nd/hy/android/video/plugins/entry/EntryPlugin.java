/*
 * Gives the plugin's root view a touch listener that passes every MotionEvent to a
 * VideoGestureDetector built with this player's app id. If the plugin has no view, nothing is
 * attached.
 */
package com.nd.hy.android.video.plugins.entry;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;

/**
 * 播放器入口插件：它的视图接收画面上的手势（单击切换工具栏等），交给播放器的事件中心
 */
public class EntryPlugin extends VideoPlugin {

    private VideoGestureDetector gestureDetector;

    public EntryPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreated() {
        super.onCreated();
        View view = getView();
        if (view != null) {
            gestureDetector = new VideoGestureDetector(getContext(), getAppId());
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector's result becomes the listener's result: true consumes the
                    // event, and false lets the view's own touch handling run.
                    return gestureDetector.dispatchTouchEvent(event);
                }
            });
        }
    }
}
