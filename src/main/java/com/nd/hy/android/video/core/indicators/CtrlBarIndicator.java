/*
 * Control-bar indicator that picks the large control-bar layout in full screen and the normal one
 * otherwise, and stays visible on every mode change.
 */
package com.nd.hy.android.video.core.indicators;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;
import com.nd.hy.android.video.R;

/**
 * 控制条指示器
 */
public class CtrlBarIndicator extends PluginIndicator {

    @Override
    public int genLayoutId(PluginExtension plugin) {
        return plugin.getPluginContext().isFullScreen() ? R.layout.video_ctrl_bar_large : R.layout.video_ctrl_bar;
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginExtension plugin) {
        return true;
    }
}
