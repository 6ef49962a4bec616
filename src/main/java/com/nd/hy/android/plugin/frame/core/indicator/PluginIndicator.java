/*
 * Base for indicators that a plugin consults on mode changes: which layout to use and whether to
 * stay visible, defaulting to the entry's layout and the plugin's current visibility.
 */
package com.nd.hy.android.plugin.frame.core.indicator;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.nd.hy.android.plugin.frame.core.PluginExtension;

/**
 * 插件指示器：模式改变时决定插件用哪个布局、是否可见
 */
public abstract class PluginIndicator {

    /**
     * 插件当前应使用的布局，默认是配置里的布局
     */
    public int genLayoutId(PluginExtension plugin) {
        // Requires a plugin built with a non-null entry.
        return plugin.getPluginEntry().layoutId;
    }

    /**
     * 模式改变后插件是否可见，默认保持原样
     */
    protected boolean getVisibleOnModeChanged(PluginExtension plugin) {
        return plugin.isVisible();
    }

    /**
     * 为 true 时，即使插件被整体隐藏，只要 getVisibleOnModeChanged 为 true 仍然显示
     */
    public boolean isVisibleAlwaysIfNeed() {
        return false;
    }

    public final boolean isVisibleOnModeChanged(PluginExtension plugin) {
        // Final public entry point that routes to the overridable protected hook.
        return getVisibleOnModeChanged(plugin);
    }

    protected Point getWindowSize(PluginExtension plugin) {
        WindowManager wm = (WindowManager) plugin.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Fills the point with the default display size in pixels.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }
}
