/*
 * Defines what a plugin application supplies to its PluginWrapper: a name or tag used to register
 * it with PluginManager, a Context used to read the plugin config, a FragmentManager used to host
 * the plugin views, its extension set, and its full-screen state.
 */
package com.nd.hy.android.plugin.frame;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;

/**
 * 插件应用：持有一组插件，提供上下文和 FragmentManager
 */
public abstract class PluginBase {

    public abstract String getName();

    /**
     * 在插件管理器里登记用的标识，默认是名字
     */
    public String getTag() {
        return getName();
    }

    public abstract Context getContext();

    public abstract FragmentManager getFragmentManager();

    public abstract PluginExtensionSet getExtensionSet();

    public abstract void setFullScreen(boolean flag);

    public abstract boolean isFullScreen();

    /**
     * 插件请求结束应用时调用
     */
    public abstract void performBackPressed();
}
