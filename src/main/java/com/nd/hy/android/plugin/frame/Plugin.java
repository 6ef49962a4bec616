/*
 * Is a plugin application whose full-screen state is simply its toolbar being hidden.
 * setFullScreen hides or shows the toolbar and then asks the PluginWrapper registered under
 * getTag() to switch every plugin between FULL_SCREEN and NORMAL mode. getName returns getTag.
 * Subclasses must supply the tag, because PluginBase's default getTag calls getName, and leaving
 * it unimplemented would make the two recurse.
 */
package com.nd.hy.android.plugin.frame;

import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.plugin.frame.core.model.Mode;

/**
 * 有工具栏、由宿主关闭的插件应用（阅读器、播放器）；全屏即隐藏宿主的工具栏
 */
public abstract class Plugin extends PluginBase {

    /**
     * 请宿主关闭本应用
     */
    public abstract void notifyHost();

    public abstract void setToolbarVisible(boolean visible);

    public abstract boolean isToolbarVisible();

    public abstract PluginExtensionSet getPluginDispatcher();

    @Override
    public abstract String getTag();

    @Override
    public String getName() {
        return getTag();
    }

    @Override
    public PluginExtensionSet getExtensionSet() {
        return getPluginDispatcher();
    }

    @Override
    public void setFullScreen(boolean flag) {
        setToolbarVisible(!flag);
        // No wrapper is registered before the PluginWrapper is constructed or after it stops, so
        // in those cases only the toolbar changes.
        PluginWrapper wrapper = PluginManager.getInstance().getPlugin(getTag());
        if (wrapper != null) {
            wrapper.changeMode(flag ? Mode.FULL_SCREEN : Mode.NORMAL);
        }
    }

    @Override
    public boolean isFullScreen() {
        return !isToolbarVisible();
    }

    @Override
    public void performBackPressed() {
        // The back press is handed to the host, which closes the application.
        notifyHost();
    }
}
