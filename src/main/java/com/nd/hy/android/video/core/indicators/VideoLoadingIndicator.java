/*
 * Loading indicator whose layout depends on window orientation, and which stays visible across
 * mode changes.
 */
package com.nd.hy.android.video.core.indicators;

import android.graphics.Point;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;
import com.nd.hy.android.video.R;

/**
 * 视频加载指示器
 */
public class VideoLoadingIndicator extends PluginIndicator {

    @Override
    public int genLayoutId(PluginExtension plugin) {
        Point size = getWindowSize(plugin);
        // A portrait window such as 720x1280 (width below height) gets the mini layout; a square
        // or landscape window such as 1280x720 gets the full one.
        return size.x < size.y ? R.layout.video_loading_mini : R.layout.video_loading;
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginExtension plugin) {
        return true;
    }
}
