/*
 * Indicator shown after a mode change only when the app height differs from the window height by
 * more than 150, and it asks to stay visible always.
 */
package com.nd.hy.android.reader.core.indicator;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;

public class RotateVisibleIndicator extends PluginIndicator
{

    @Override
    public boolean getVisibleOnModeChanged(PluginExtension baseExtension) {
        return Math.abs(baseExtension.getAppHeight() - getWindowSize(baseExtension).y) > 150;
    }

    @Override
    public boolean isVisibleAlwaysIfNeed()
    {
        return true;
    }
}
