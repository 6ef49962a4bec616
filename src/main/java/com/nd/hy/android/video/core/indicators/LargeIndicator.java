/*
 * Visibility on a mode change comes straight from the plugin's isFullScreen result: true shows it,
 * false hides it.
 */
package com.nd.hy.android.video.core.indicators;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;

/**
 * 只在全屏时显示的插件
 */
public class LargeIndicator extends PluginIndicator {

    @Override
    protected boolean getVisibleOnModeChanged(PluginExtension plugin) {
        return plugin.isFullScreen();
    }
}
