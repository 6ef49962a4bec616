/*
 * Title-bar indicator that chooses the full-screen or normal title-bar layout from the plugin's
 * full-screen state, and stays visible across mode changes.
 */
package com.nd.hy.android.video.core.indicators;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;

/**
 * 标题条指示器
 */
public class TitleBarIndicator extends PluginIndicator {

    @Override
    public int genLayoutId(PluginExtension plugin) {
        // The plugin passed in must be a VideoPlugin, or this cast throws ClassCastException.
        return ((VideoPlugin) plugin).isFullScreen() ? R.layout.video_title_bar_full_screen : R.layout.video_title_bar;
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginExtension plugin) {
        return true;
    }
}
