/*
 * Gives a plugin a view of the app it belongs to by holding a PluginWrapper and reading the app
 * instance from its reference on every call. Each app-dependent method calls get() first and, when
 * the app is gone, returns null or false or does nothing, so plugins may call them after the app
 * has stopped.
 */
package com.nd.hy.android.plugin.frame.core;

import android.content.Context;

import com.nd.hy.android.plugin.frame.PluginBase;
import com.nd.hy.android.plugin.frame.PluginWrapper;

/**
 * 插件看到的所属应用
 */
public class PluginContext {

    private final PluginWrapper wrapper;

    public PluginContext(PluginWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * 所属的插件应用
     */
    public PluginBase get() {
        // Unchecked cast; the reference can yield null, which every caller below checks.
        return (PluginBase) wrapper.getInstanceRef().get();
    }

    public String getAppId() {
        return wrapper.getAppId();
    }

    public Context getContext() {
        PluginBase app = get();
        return app == null ? null : app.getContext();
    }

    /**
     * 同一应用的其他插件；应用已停止时为 null
     */
    public PluginExtensionSet getPluginManager() {
        return wrapper.getExtensionSet();
    }

    public boolean isFullScreen() {
        PluginBase app = get();
        return app != null && app.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        PluginBase app = get();
        if (app != null) {
            app.setFullScreen(fullScreen);
        }
    }

    /**
     * 结束所属应用（交给宿主处理返回）
     */
    public void finish() {
        PluginBase app = get();
        if (app != null) {
            app.performBackPressed();
        }
    }

    public PluginWrapper getWrapper() {
        return wrapper;
    }
}
