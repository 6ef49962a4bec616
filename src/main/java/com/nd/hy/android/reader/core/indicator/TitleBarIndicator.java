/*
 * Title bar indicator that is visible in every mode and uses a compact layout when the app height
 * is far from the window height.
 */
package com.nd.hy.android.reader.core.indicator;

import android.graphics.Point;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;
import com.nd.hy.reader.R;

public class TitleBarIndicator extends PluginIndicator
{
    @Override
    public int genLayoutId(PluginExtension baseExtension)
    {
        Point point = getWindowSize(baseExtension);
        // Example: a window height of 1200 gives a threshold of 400, so an app height of 700
        // differs by 500 and picks the mini layout.
        return Math.abs(baseExtension.getAppHeight()-point.y) > point.y / 3 ? R.layout.reader_title_bar_mini : R.layout.reader_title_bar;
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginExtension pluginExtension)
    {
        return true;
    }
}
